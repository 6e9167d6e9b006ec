/*
 * Posts an empty JSON object to the active backend's customer fields URL and parses the reply into
 * an AuthLayout. Login is required only when the session is both user-authenticated and logged in.
 * That decision is stored in a field and copied onto the parsed layout, so isLoginRequired must
 * run before parseResponse for the flag to hold the real decision.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.layout.AuthLayout;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

public final class UserInfoRequest extends AuthenticatedRequest {

    /**
     * Stays false until isLoginRequired runs, and holds the value from its latest call.
     */
    private boolean usedAuthentication;

    public UserInfoRequest(Context context) {
        super(context, BackendManager.getActiveBackend().getCustomerFieldsUrl(), "{}");
    }

    @Override
    protected boolean isLoginRequired() {
        usedAuthentication = MobileShopSession.isUserAuthenticated(getContext()) &&
                MobileShopSession.isLoggedIn(getContext());
        return usedAuthentication;
    }

    /**
     * Wir erwarten den Response, welches das Daten Object enthält geparst.
     */
    @Override
    protected Object parseResponse(final RequestResponse response) {
        final AuthLayout authLayout = GsonProvider.getGson().fromJson(response.getBody(), AuthLayout.class);
        // Records on the result whether this request was sent with login required.
        authLayout.setUsedAuthentication(usedAuthentication);
        return authLayout;
    }
}
