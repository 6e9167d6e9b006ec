package de.rendavia.mticket.model.checkout;

import app.storage.SignedTicket;

import java.util.HashMap;

public class Order {
    private static final String TAG = Order.class.getSimpleName();
    private String number;
    private String customer_code;
    private HashMap<String, SignedTicket> tickets;

    /**
     * False for both a null and an empty map.
     */
    public final boolean hasTickets() {
        return tickets != null && tickets.size() > 0;
    }

    public final HashMap<String, SignedTicket> getTickets() {
        return tickets;
    }

    /**
     * The "first" ticket follows HashMap iteration order, not arrival order. A non-null empty map
     * throws NoSuchElementException, so check hasTickets first.
     */
    public final SignedTicket getFirstTicket() {
        return tickets != null ? tickets.entrySet().iterator().next().getValue() : null;
    }
}
