/*
 * Dialog button handler that removes the owning profile image field's image through clearImage,
 * whatever button fired.
 */
package app.storage;

import android.content.DialogInterface;

final class DeleteClickListener implements DialogInterface.OnClickListener {
    private ProfileImageField owner;

    DeleteClickListener(ProfileImageField owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.clearImage();
    }
}
