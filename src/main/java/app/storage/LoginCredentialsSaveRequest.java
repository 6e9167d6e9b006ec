/*
 * Sends the caller's JsonObject unchanged, through toString(), to the backend's customer
 * credentials-save URL. The shape of that object is left to the caller and is not checked here.
 */
package app.storage;

import android.content.Context;

import com.google.gson.JsonObject;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.response.CredentialsValidation;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

/**
 * Saves login credentials for the signed-in customer and reads back a CredentialsValidation.
 * Login is required.
 */
public final class LoginCredentialsSaveRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), CredentialsValidation.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    public LoginCredentialsSaveRequest(Context context, JsonObject json) {
        // A null json throws NullPointerException here, before the request is built.
        super(context, BackendManager.getActiveBackend().getCustomerLoginCredentialsSaveUrl(), json.toString());
    }
}
