/*
 * Dialog button listener that pops the back stack of the fragment held by the given
 * OrderResponseCallback, via getFragmentManager.
 */
package app.storage;

import android.content.DialogInterface;

final class PopBackStackClickListener implements DialogInterface.OnClickListener
{
	private OrderResponseCallback callback;


	PopBackStackClickListener(OrderResponseCallback callback)
	{
		this.callback = callback;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.callback.fragment.getFragmentManager().popBackStack();
	}
}
