package app.storage;

/**
 * Short reference to an owned ticket, sent in ticket and sync requests to name the tickets
 * wanted.
 */
public final class TicketInfo {
    private String purchase_id;
    private String customer_code;
    /**
     * True for a ticket bought anonymously, which the server only hands out with its customer
     * code.
     */
    private boolean anonymous;

    public final String getTicketId() {
        return purchase_id;
    }

    public final void setTicketId(String ticketId) {
        this.purchase_id = ticketId;
    }

    public final void setCustomerCode(String customerCode) {
        this.customer_code = customerCode;
    }

    public final boolean isLocked() {
        return anonymous;
    }

    public final void setLocked(boolean locked) {
        this.anonymous = locked;
    }
}
