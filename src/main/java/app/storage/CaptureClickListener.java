/*
 * Dialog button handler that forwards any click to the owning profile image field's launchCamera.
 */
package app.storage;

import android.content.DialogInterface;

final class CaptureClickListener implements DialogInterface.OnClickListener {
    private ProfileImageField owner;

    CaptureClickListener(ProfileImageField owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.launchCamera();
    }
}
