/*
 * Dialog button listener that only dismisses the dialog; ChoiceField uses it for the cancel button
 * of the secondary-input dialog.
 */
package app.storage;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
