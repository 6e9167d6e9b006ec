/*
 * Posts a caller-built JsonObject to the active backend's connect-revoke URL with login required.
 * Whatever body comes back is parsed into an ErrorResponse.
 */
package app.storage;

import android.content.Context;

import com.google.gson.JsonObject;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.auth.ErrorResponse;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class PostJsonRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), ErrorResponse.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    public PostJsonRequest(Context context, JsonObject json) {
        // The json is sent verbatim via toString(); this class adds no fields.
        super(context, BackendManager.getActiveBackend().getConnectRevokeUrl(), json.toString());
    }
}
