/*
 * Dialog button listener that leaves the customer data screen by popping the back stack through
 * getEosFragmentManager.
 */
package app.storage;

import android.content.DialogInterface;

final class CloseFragmentClickListener implements android.content.DialogInterface.OnClickListener
{
	private CustomerDataFragment	fragment;


	CloseFragmentClickListener(CustomerDataFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		fragment.getEosFragmentManager().popBack();
	}
}
