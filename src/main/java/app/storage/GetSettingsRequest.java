/*
 * Loads the resource list without login. An empty JSON object goes to the active backend's
 * resource-list URL, and the reply is parsed into a TicketResourceSet with the shared Gson
 * instance.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.resource.TicketResourceSet;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class GetSettingsRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), TicketResourceSet.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        return false;
    }

    public GetSettingsRequest(Context context) {
        super(context, BackendManager.getActiveBackend().getResourceListUrl(), "{}");
    }
}
