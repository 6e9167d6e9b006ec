/*
 * Captures the nested HashMap type of the ticket reply for Gson.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class TicketMapTypeToken extends TypeToken<HashMap<String, HashMap<String, SignedTicket>>> {
    TicketMapTypeToken() {
    }
}
