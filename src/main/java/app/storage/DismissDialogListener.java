/*
 * Dialog button listener that only dismisses its own dialog; WebViewFragment uses it for the
 * network error dialog.
 */
package app.storage;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
