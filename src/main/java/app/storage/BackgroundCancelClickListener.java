/*
 * Cancels its dialog, handing the outcome to that dialog's cancel listener.
 */
package app.storage;

import android.content.DialogInterface;

final class BackgroundCancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
