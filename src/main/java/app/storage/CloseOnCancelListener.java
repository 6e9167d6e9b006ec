/*
 * Pops the customer data screen off the back stack when a dialog is cancelled, matching
 * CloseFragmentClickListener's button.
 */
package app.storage;

import android.content.DialogInterface;

final class CloseOnCancelListener implements android.content.DialogInterface.OnCancelListener
{
	private CustomerDataFragment	fragment;


	CloseOnCancelListener(CustomerDataFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public final void onCancel(DialogInterface dialogInterface)
	{
		fragment.getEosFragmentManager().popBack();
	}
}
