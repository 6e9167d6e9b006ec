/*
 * Dialog button handler that dismisses the activity's inspection dialog on every click, whichever
 * button was pressed.
 */
package de.rendavia.mticket;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private TickeosActivity activity;

    DismissClickListener(TickeosActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.inspectionDialog.dismiss();
    }
}
