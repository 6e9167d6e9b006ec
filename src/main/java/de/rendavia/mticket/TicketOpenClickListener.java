/*
 * Dialog button handler that opens the ticket screen for the stored ticket id. If the ticket can't
 * be found, TicketNotFoundException is caught and only logged under the activity's tag, so the
 * click opens nothing.
 */
package de.rendavia.mticket;

import android.content.DialogInterface;

import de.rendavia.mticket.ticket.TickeosTicketActivity;

import app.storage.LogUtils;
import app.storage.TicketNotFoundException;

final class TicketOpenClickListener implements DialogInterface.OnClickListener {
    private String ticketId;
    private TickeosActivity activity;

    TicketOpenClickListener(TickeosActivity activity, String ticketId) {
        this.activity = activity;
        this.ticketId = ticketId;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            TickeosTicketActivity.start(this.activity, this.ticketId);
        } catch (TicketNotFoundException e) {
            LogUtils.logErrorMessage(TickeosActivity.TAG, "Ticket " + this.ticketId + " not found.");
        }

    }
}
