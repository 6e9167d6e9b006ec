package de.rendavia.mticket.fragment.ticketlist;

import android.content.DialogInterface;

/**
 * Negative-button handler that only dismisses the dialog; it cancels a backend change.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
