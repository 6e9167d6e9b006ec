/*
 * Dialog button listener that cancels the clicked dialog, which also dismisses it.
 */
package app.storage;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
