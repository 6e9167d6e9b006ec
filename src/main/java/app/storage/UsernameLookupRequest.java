/*
 * Wraps the given string in a one-property JSON object under "username" and posts it to the
 * password-reset URL. The reply is parsed with the shared Gson.
 */
package app.storage;

import android.content.Context;

import com.google.gson.JsonObject;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.response.MessageResponse;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

/**
 * Sends a username or email to the password-reset URL and reads back a MessageResponse.
 * Login is not required.
 */
public final class UsernameLookupRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), MessageResponse.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        return false;
    }

    public UsernameLookupRequest(Context context, String usernameOrEmail) {
        super(context, BackendManager.getActiveBackend().getPasswordResetUrl(), usernameJson(usernameOrEmail));
    }

    /**
     * Built with JsonObject so that special characters in the input are escaped; for example, abc
     * becomes {"username":"abc"}.
     */
    private static String usernameJson(String usernameOrEmail) {
        JsonObject object = new JsonObject();
        object.addProperty("username", usernameOrEmail);
        return object.toString();
    }
}
