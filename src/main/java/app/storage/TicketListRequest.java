/*
 * Fetches the user's tickets: create serializes the TicketRequest criteria and posts them to the
 * ticket URL. The reply is read as a map of maps, and only the inner map under "tickets" is used.
 * That map is stored through TicketStorageHelper and its values are returned as a list. When login
 * fails and the criteria are anonymous, the request proceeds with an anonymous header.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.ticket.TicketRequest;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TicketListRequest extends AuthenticatedRequest {
    /**
     * Read only by login() for the anonymous fallback.
     */
    private TicketRequest criteria;

    @Override
    protected final Object parseResponse(RequestResponse response) {
        // Starts empty and is returned even when the body parses to null or has no "tickets" key,
        // so callers always get a list.
        List<SignedTicket> ticketInfos = new ArrayList<>();
        Type type = new TicketMapTypeToken().getType();
        HashMap<String, HashMap<String, SignedTicket>> map = GsonProvider.getGson().fromJson(response.getBody(), type);
        if (map != null) {
            Map<String, SignedTicket> tickets = map.get("tickets");
            if (tickets != null) {
                // Tickets are stored before being returned, so storage happens as a side effect of
                // parsing. For example, a reply whose "tickets" map has one entry stores and
                // returns one ticket.
                TicketStorageHelper.storeTickets(getContext(), tickets);
                ticketInfos.addAll(tickets.values());
            }
        }
        return ticketInfos;
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    public static TicketListRequest create(Context context, TicketRequest request) {
        String json = GsonProvider.getGson().toJson(request);
        return new TicketListRequest(context, BackendManager.getActiveBackend().getTicketUrl(), json, request);
    }

    private TicketListRequest(Context context, URL url, String query, TicketRequest ticketRequest) {
        super(context, url, query);
        this.criteria = ticketRequest;
    }

    // Without a login, the request may still go out anonymously when it only covers anonymous tickets.
    @Override
    protected final void login() throws MessageException {
        try {
            super.login();
        } catch (MessageException e) {
            if (this.criteria.isAnonymous()) {
                this.connection.addRequestProperty("X-TICKeos-Anonymous", "1");
            } else {
                throw new MessageException(e.getMessage());
            }
        }
    }
}
