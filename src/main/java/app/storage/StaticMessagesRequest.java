/*
 * Fetches the message texts from the active backend's messages URL without login and parses the
 * body into Messages with the shared Gson. StaticMessagesGroupRequest creates it as its response
 * handler.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class StaticMessagesRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), Messages.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        return false;
    }

    public StaticMessagesRequest(Context context) {
        super(context, BackendManager.getActiveBackend().getMessagesUrl());
    }
}
