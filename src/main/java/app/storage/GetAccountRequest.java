/*
 * Fetches the signed-in account's layout by posting an empty JSON object, with no parameters, to
 * the connect-list URL. The reply is parsed into a LayoutContainer, and login is required.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.auth.LayoutContainer;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class GetAccountRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), LayoutContainer.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    public GetAccountRequest(Context context) {
        super(context, BackendManager.getActiveBackend().getConnectListUrl(), "{}");
    }
}
