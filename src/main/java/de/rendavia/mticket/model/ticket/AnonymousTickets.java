/*
 * Keeps TicketInfo summaries of only those TicketMeta entries whose isAnonymous returns true. A
 * null input list leaves the collection empty, and hasAnonymousTickets then returns false.
 */
package de.rendavia.mticket.model.ticket;

import app.storage.TicketInfo;
import app.storage.TicketMeta;

import java.util.ArrayList;
import java.util.List;

public final class AnonymousTickets {
    private List<TicketInfo> anonymous_tickets = new ArrayList<>();

    public AnonymousTickets() {
        // no-op
    }

    public AnonymousTickets(List<TicketMeta> tickets) {
        if (tickets != null) {
            // Elements must be non-null: isAnonymous is called on each without a check.
            for (TicketMeta ticket : tickets) {
                if (ticket.isAnonymous()) {
                    this.anonymous_tickets.add(ticket.toSummary());
                }
            }
        }
    }

    public final boolean hasAnonymousTickets() {
        return anonymous_tickets != null && anonymous_tickets.size() > 0;
    }
}
