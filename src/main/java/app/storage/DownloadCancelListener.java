/*
 * Reports the owning download step as failed, with aborted set, when its dialog is cancelled.
 */
package app.storage;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener
{
	private ManifestDownloadStep owner;

	DownloadCancelListener(ManifestDownloadStep owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
        owner.notifyResult(true);
	}

}
