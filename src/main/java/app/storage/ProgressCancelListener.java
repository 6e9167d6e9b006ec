/*
 * Reports the owning step as failed, with aborted set, when its progress dialog is cancelled.
 */
package app.storage;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener
{
	private ManifestDownloadStep owner;

	ProgressCancelListener(ManifestDownloadStep owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
        owner.notifyResult(true);
	}
}
