/*
 * Dialog button listener that only closes its dialog; the voucher screen uses it for the OK button
 * of its error dialogs.
 */
package app.storage;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
