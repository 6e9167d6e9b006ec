/*
 * Cancels the dialog when its button is clicked, so the dialog's cancel listener also runs.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
