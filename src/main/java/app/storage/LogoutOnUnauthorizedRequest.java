/*
 * Sends a logout call to the active backend's logout URL. It requires login, but username and
 * password authentication always reports failure. A 401 reply always throws HttpException, and the
 * stored session is cleared first when allowAuthRetry is set. Other statuses go through the
 * inherited validation, and parsing returns null because the body is not used.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import java.net.HttpURLConnection;

public final class LogoutOnUnauthorizedRequest extends AuthenticatedRequest {


    public LogoutOnUnauthorizedRequest(Context context) {
        super(context, BackendManager.getActiveBackend().getLogoutUrl());
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected boolean authenticateWithCredentials(String username, String password) {
        return false;
    }

    @Override
    protected Object parseResponse(final RequestResponse response) {
        return null;
    }

    @Override
    protected void validateResponse(final RequestResponse response) throws HttpException {
        // The 401 check runs before super.validateResponse, so an unauthorized reply never reaches
        // the inherited handling.
        if (response.getStatus().getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            if (allowAuthRetry) {
                MobileShopSession.clearSession(this.getContext());
            }

            throw new HttpException(response);
        }

        super.validateResponse(response);
    }
}
