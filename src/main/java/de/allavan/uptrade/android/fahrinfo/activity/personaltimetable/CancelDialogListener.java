/*
 * Dialog button listener that cancels the dialog it belongs to, whichever button was pressed.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(final DialogInterface dialog,
                              final int which) {
        dialog.cancel();
    }
}
