/*
 * Dialog button handler that starts an image picker for the owning profile image field.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import de.rendavia.mticket.ErrorDialog;

final class PickClickListener implements DialogInterface.OnClickListener {
    private ProfileImageField owner;

    PickClickListener(ProfileImageField owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");

        try {
            // Request code 11 routes the picked image to the pick branch of
            // ProfileImageField.onActivityResult. If no app can handle the pick intent, an error
            // dialog is shown instead of letting the exception escape.
            owner.startActivityForResult(pickIntent, 11);
        } catch (ActivityNotFoundException e) {
            ErrorDialog.createTitledBuilder(owner.getContext()).setMessage(R.string.tickeos_msg_image_pick_activity_not_found).show();
        }

    }
}
