package app.storage;

import android.content.DialogInterface;

/**
 * Dialog button handler that starts loading the customer data again.
 */
final class ReloadClickListener2 implements android.content.DialogInterface.OnClickListener
{
	private CustomerDataFragment	fragment;


	ReloadClickListener2(CustomerDataFragment fragment)
	{
		this.fragment = fragment;
	}


	@SuppressWarnings("synthetic-access")
	@Override
	public final void onClick(DialogInterface dialogInterface, int i)
	{
		this.fragment.loadCustomerData();
	}
}
