package de.rendavia.mticket.fragment.ticketlist;

import android.view.View;

import de.rendavia.mticket.BaseTickeosFragment;

import app.storage.TicketMeta;

/**
 * Click listener that triggers the action of a ticket.
 */
final class TicketActionClickListener implements View.OnClickListener {
    /**
     * The host of this listener.
     */
    private BaseTickeosFragment host;

    /**
     * The ticket to act upon.
     */
    private TicketMeta ticket;

    private String label;

    /**
     * Constructs a ticket detail action click listener.
     *
     * @param host   The hosting fragment.
     * @param ticket The ticket on which the action is applied.
     */
    TicketActionClickListener(BaseTickeosFragment host, TicketMeta ticket, String label) {
        // The host and ticket are fixed when the listener is created.
        this.host = host;
        this.ticket = ticket;
        this.label = label;
    }

    @Override
    public final void onClick(View arg0) {
        // The clicked view is ignored. The action depends only on the host and ticket given at
        // construction.
        TicketListHelper.handleTicketAction(host, ticket);
    }
}
