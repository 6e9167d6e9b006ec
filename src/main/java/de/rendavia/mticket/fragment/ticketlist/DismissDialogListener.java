package de.rendavia.mticket.fragment.ticketlist;

import android.content.DialogInterface;

/**
 * Positive-button handler for the purchase confirmation dialog; it only dismisses the dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
