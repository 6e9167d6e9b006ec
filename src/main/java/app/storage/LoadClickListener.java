/*
 * Confirms the download prompt: a click moves the owning step into the manifest download state,
 * which starts the download.
 */
package app.storage;

import android.content.DialogInterface;

final class LoadClickListener implements DialogInterface.OnClickListener {
    private ManifestDownloadStep owner;

    LoadClickListener(ManifestDownloadStep owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.setState(ManifestDownloadStep.STATE_MANIFEST_DOWNLOAD);
    }

}
