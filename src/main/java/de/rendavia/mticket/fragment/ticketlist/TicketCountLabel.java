package de.rendavia.mticket.fragment.ticketlist;

/**
 * A POJO holding a label and a ticket count.
 */
public final class TicketCountLabel {
    /**
     * Mutable holder with no constructor: count starts at 0 and label at null.
     */
    public int count;
    public CharSequence label;
}
