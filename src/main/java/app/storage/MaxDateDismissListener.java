/*
 * Closes the max-date error alert from DatePickerField.onClick; the picker dialog stays open.
 */
package app.storage;

import android.content.DialogInterface;

final class MaxDateDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
