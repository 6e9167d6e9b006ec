/*
 * Reports the owning step as failed, with aborted set, when an error dialog it built is cancelled.
 */
package app.storage;

import android.content.DialogInterface;

final class NoConnectionCancelListener implements DialogInterface.OnCancelListener {
    private ManifestDownloadStep owner;

    NoConnectionCancelListener(ManifestDownloadStep owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.notifyResult(true);
    }
}
