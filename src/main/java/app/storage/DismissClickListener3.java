/*
 * Stateless dialog button listener that only dismisses the dialog.
 */
package app.storage;

import android.content.DialogInterface;

final class DismissClickListener3 implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
