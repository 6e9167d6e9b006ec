/*
 * Exchanges an AuthCode for an AuthResponse. The code is serialized with the shared Gson instance
 * and posted to the backend's connect-authorize URL, and the reply body is parsed back with the
 * same Gson.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.auth.AuthCode;
import de.rendavia.mticket.model.auth.AuthResponse;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class CreateTokenRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), AuthResponse.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        // False, so the request is sent without logging in first.
        return false;
    }

    public CreateTokenRequest(Context context, AuthCode authCode) {
        super(context, BackendManager.getActiveBackend().getConnectAuthorizeUrl(), GsonProvider.getGson().toJson(authCode));
    }
}
