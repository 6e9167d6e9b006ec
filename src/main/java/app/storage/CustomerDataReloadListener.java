/*
 * Dialog button listener that starts loading the customer data again through
 * CustomerDataFragment.loadCustomerData.
 */
package app.storage;

import android.content.DialogInterface;

final class CustomerDataReloadListener implements android.content.DialogInterface.OnClickListener
{
	private CustomerDataFragment	fragment;


	CustomerDataReloadListener(CustomerDataFragment fragment)
	{
		this.fragment = fragment;
	}


	@SuppressWarnings("synthetic-access")
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		this.fragment.loadCustomerData();
	}
}
