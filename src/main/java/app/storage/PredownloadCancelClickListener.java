/*
 * Cancels its progress dialog, passing control to that dialog's cancel listener.
 */
package app.storage;

import android.content.DialogInterface;

final class PredownloadCancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
