package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.layout.Layout;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

/**
 * Posts an empty JSON object to the customer credit URL and requires login.
 */
public final class SettingsRequest extends AuthenticatedRequest {

    public SettingsRequest(Context context) {
        super(context, BackendManager.getActiveBackend().getCustomerCreditUrl(), "{}");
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
        // The body is parsed as a Layout.
        final Layout credits = GsonProvider.getGson().fromJson(response.getBody(), Layout.class);

        return credits;
    }
}
