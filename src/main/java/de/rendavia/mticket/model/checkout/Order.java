/*
 * Holds an order number, a customer code and a map of signed tickets keyed by string. A non-empty
 * number marks the order as successful.
 */
package de.rendavia.mticket.model.checkout;

import app.storage.SignedTicket;

import java.util.HashMap;

public class Order {
    private static final String TAG = Order.class.getSimpleName();
    private String number;
    private String customer_code;
    private HashMap<String, SignedTicket> tickets;

    public final boolean hasTickets() {
        return tickets != null && tickets.size() > 0;
    }

    /**
     * An order went through when the backend gave it an order number.
     */
    public final boolean isSuccessful() {
        return number != null && number.length() > 0;
    }

    public final HashMap<String, SignedTicket> getTickets() {
        return tickets;
    }

    public final SignedTicket getFirstTicket() {
        // Call hasTickets first, because an empty map has no first entry, and HashMap order
        // decides which ticket comes first.
        return tickets != null ? tickets.entrySet().iterator().next().getValue() : null;
    }
}
