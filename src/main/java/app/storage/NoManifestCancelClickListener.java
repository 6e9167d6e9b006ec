/*
 * Cancels its dialog, so the error dialog's cancel listener reports the abort.
 */
package app.storage;

import android.content.DialogInterface;

final class NoManifestCancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
