/*
 * Cancels its dialog, so the dialog's cancel listener handles the result.
 */
package app.storage;

import android.content.DialogInterface;

final class DownloadCancelClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
