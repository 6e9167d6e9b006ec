/*
 * Confirm handler for the dialog. It sets the owner's revoking flag before asking the field's
 * activity host to run the revoke field action, so any putJsonValue made during or after that
 * action already sees true.
 */
package app.storage;

import android.content.DialogInterface;

final class RevokeConfirmListener implements DialogInterface.OnClickListener {
    private RevokeAction owner;
    private FormField viewType;

    RevokeConfirmListener(RevokeAction owner, FormField viewType) {
        this.owner = owner;
        this.viewType = viewType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.revoking = true;
        this.viewType.getActivityHost().performFieldAction("tconnect_revoke", this.viewType);
    }
}
