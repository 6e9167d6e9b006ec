/*
 * Success-dialog button listener that pops the back stack of the fragment held by the given
 * PasswordSaveCallback, which closes the password screen after a save.
 */
package app.storage;

import android.content.DialogInterface;

final class PopBackStackListener implements DialogInterface.OnClickListener {
    private PasswordSaveCallback saveCallback;

    PopBackStackListener(PasswordSaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        saveCallback.fragment.getFragmentManager().popBackStack();
    }
}
