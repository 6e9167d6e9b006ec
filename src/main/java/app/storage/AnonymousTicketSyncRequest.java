/*
 * Posts the ticket set, serialized to JSON, to the active backend's sync URL and parses the reply
 * into TicketCredits. create serializes the object and keeps it so that login() can check it
 * later. If login fails and the set holds anonymous tickets, an anonymous header is added instead
 * of failing.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.ticket.AnonymousTickets;
import de.rendavia.mticket.model.ticket.TicketCredits;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

import java.net.URL;

public final class AnonymousTicketSyncRequest extends AuthenticatedRequest {
    /**
     * Read only by login() to choose between the anonymous fallback and rethrowing.
     */
    private AnonymousTickets anonymousTickets;

    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), TicketCredits.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    public static AnonymousTicketSyncRequest create(Context context, AnonymousTickets request) {
        String json = GsonProvider.getGson().toJson(request);
        return new AnonymousTicketSyncRequest(context, BackendManager.getActiveBackend().getSyncUrl(), json, request);
    }

    private AnonymousTicketSyncRequest(Context context, URL url, String query, AnonymousTickets anonymousTickets) {
        super(context, url, query);
        this.anonymousTickets = anonymousTickets;
    }

    // Without a login, the request may still go out anonymously when it only covers anonymous tickets.
    @Override
    protected final void login() throws MessageException {
        try {
            super.login();
        } catch (MessageException e) {
            if (this.anonymousTickets.hasAnonymousTickets()) {
                this.connection.addRequestProperty("X-TICKeos-Anonymous", "1");
            } else {
                // Rethrown as a new MessageException that carries the same message but not the
                // original exception as its cause.
                throw new MessageException(e.getMessage());
            }
        }
    }
}
