/*
 * Loads the server configuration from the active backend's manifest URL without login and parses
 * it into ServerConfig.
 */
package app.storage;

import android.content.Context;

import com.google.gson.GsonBuilder;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class StaticManifestItemRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        // A new Gson with the yyyy-MM-dd date format is built for each parse, instead of using the
        // shared instance, so date fields parse as plain dates.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd").create().fromJson(response.getBody(), ServerConfig.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        BackendManager.getActiveBackend();
        return false;
    }

    public StaticManifestItemRequest(Context context) {
        super(context, BackendManager.getActiveBackend().getManifestUrl());
    }
}
