package app.storage;

import android.content.DialogInterface;

final class RevokeCancelListener implements DialogInterface.OnClickListener {
    private RevokeAction owner;

    RevokeCancelListener(RevokeAction owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancel leaves no pending revoke for the next JSON build.
        this.owner.revoking = false;
    }
}
