package de.rendavia.mticket.model.ticket;

import de.rendavia.mticket.backend.BackendManager;

import app.storage.TicketInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body carrying a list of tickets.
 */
public final class TicketRequest {
    /**
     * Holds both raw JSON strings and TicketInfo objects, hence Object as the element type.
     */
    private List<Object> tickets = new ArrayList<>();
    private boolean provide_aztec_content = false;
    private boolean details;
    private boolean parameters = false;

    /**
     * Set when a locked ticket has been added.
     */
    private transient boolean anonymous = false;

    public TicketRequest() {
        BackendManager.getActiveBackend();
        BackendManager.getActiveBackend();
    }


    /**
     * Adds a list of already serialized tickets.
     *
     * @param jsonTickets list of serialized JSON ticket objects.
     */
    public final void addTickets(List<String> jsonTickets) {
        // A null list is ignored; null entries inside it are skipped by addTicket.
        if (jsonTickets != null) {
            for (String json : jsonTickets) {
                addTicket(json);
            }
        }
    }

    public final void addTicket(String json) {
        // Null strings are dropped. Duplicates are not filtered.
        if (json != null) {
            this.tickets.add(json);
        }
    }

    /**
     * Add a ticket from TicketInfo.
     *
     * @param ticketInfo summary meta info of a ticket.
     */
    public final void addTicketEntry(final TicketInfo ticketInfo) {
        if (ticketInfo == null) {
            return;
        }
        this.tickets.add(ticketInfo);
        // Once a locked ticket is added, anonymous stays true; nothing here resets it.
        if (ticketInfo.isLocked()) {
            this.anonymous = true;
        }
    }

    public final void setDetails(boolean details) {
        this.details = details;
        if (details) {
            BackendManager.getActiveBackend();
        }
    }

    public final boolean isAnonymous() {
        return anonymous;
    }

}
