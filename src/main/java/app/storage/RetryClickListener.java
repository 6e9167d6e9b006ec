/*
 * Retries from an error dialog by moving the owning step into the manifest download state again.
 */
package app.storage;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener
{
	private ManifestDownloadStep owner;

	RetryClickListener(ManifestDownloadStep owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        owner.setState(ManifestDownloadStep.STATE_MANIFEST_DOWNLOAD);
	}

}
