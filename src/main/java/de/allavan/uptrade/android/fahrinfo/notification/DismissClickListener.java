/*
 * Cancel button handler that only closes the dialog and leaves the notification untouched.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
