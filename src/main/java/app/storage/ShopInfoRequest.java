/*
 * Posts an empty JSON object to the active backend's customer login-credentials fields URL, always
 * requires login, and parses the reply as LayoutBlocks.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.response.LayoutBlocks;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class ShopInfoRequest extends AuthenticatedRequest {

    public ShopInfoRequest(Context context) {
        // The body is always the fixed text {}, so every instance sends the same payload and only
        // the session differs.
        super(context, BackendManager.getActiveBackend().getCustomerLoginCredentialsFieldsUrl(), "{}");
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    /**
     * Wir erwarten den Response, welches das Daten Object enthält geparst.
     */
    @Override
    protected Object parseResponse(final RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), LayoutBlocks.class);
    }
}
