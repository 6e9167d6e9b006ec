/*
 * Cancel handler for the dialog; it clears its RevokeAction's revoking flag so that no revoke
 * value is written afterwards.
 */
package app.storage;

import android.content.DialogInterface;

final class RevokeCancelListener implements DialogInterface.OnClickListener {
    private RevokeAction owner;

    RevokeCancelListener(RevokeAction owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.revoking = false;
    }
}
