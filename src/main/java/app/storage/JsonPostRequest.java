/*
 * Posts the string form of a Gson JsonObject to the active backend's customer save URL and parses
 * the reply body as an ErrorResponse.
 */
package app.storage;

import android.content.Context;

import com.google.gson.JsonObject;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.layout.ErrorResponse;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

/**
 * Diese Klasse stellt über POST einen String zur Verfügung.
 */
public final class JsonPostRequest extends AuthenticatedRequest {
    public JsonPostRequest(Context context, JsonObject jsonObject) {
        super(context, BackendManager.getActiveBackend().getCustomerSaveUrl(), jsonObject.toString());
    }

    @Override
    protected boolean isLoginRequired() {
        // Login is required only when the session reports an authenticated user, so an
        // unauthenticated session sends the post with login not required.
        return MobileShopSession.isUserAuthenticated(getContext());
    }

    /**
     * Wir erwarten den Response, welches das Daten Object enthält geparst.
     */
    @Override
    protected Object parseResponse(final RequestResponse response) {
        // Every body is read as an ErrorResponse, whatever the outcome of the save.
        return GsonProvider.getGson().fromJson(response.getBody(), ErrorResponse.class);
    }
}
