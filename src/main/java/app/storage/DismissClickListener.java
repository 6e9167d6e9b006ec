/*
 * Dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package app.storage;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	DismissClickListener() {
	}


	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
