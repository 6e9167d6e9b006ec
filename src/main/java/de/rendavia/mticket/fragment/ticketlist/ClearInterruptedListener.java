/*
 * Acknowledges the alert shown when a sync fails after a purchase. Clearing the fragment's
 * purchaseInterrupted flag stops later sync failures from showing that alert again.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.DialogInterface;

final class ClearInterruptedListener implements DialogInterface.OnClickListener {
    private TicketListFragment2 fragment;

    ClearInterruptedListener(TicketListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.purchaseInterrupted = false;
        dialog.dismiss();
    }
}
