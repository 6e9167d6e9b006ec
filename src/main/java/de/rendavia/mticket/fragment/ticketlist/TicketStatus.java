/*
 * The ticket pages, each with a fixed int that is stored in fragment arguments.
 */
package de.rendavia.mticket.fragment.ticketlist;

/**
 * Enumeration of different ticket status possibilities.
 */
public enum TicketStatus {
    VALID(0), CREDIT(1), EXPIRED(2);

    private final int value;

    TicketStatus(final int value) {
        this.value = value;
    }

    /**
     * Linear search over the constants; an unknown value returns null, which callers must check.
     */
    public static TicketStatus fromValue(int intValue) {
        for (TicketStatus status : TicketStatus.values()) {
            if (status.getValue() == intValue) {
                return status;
            }
        }
        return null;
    }

    public final int getValue() {
        return value;
    }
}
