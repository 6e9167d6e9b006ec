/*
 * Posts serialized credentials to the active backend's confirmation email send URL without
 * requiring login. The reply body is not parsed.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.credentials.Credentials;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class SubmitRequest extends AuthenticatedRequest {

    public SubmitRequest(Context context, Credentials credential) {
        super(context, BackendManager.getActiveBackend().getCustomerConfirmationEmailSendUrl(),
                GsonProvider.getGson().toJson(credential));
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected Object parseResponse(final RequestResponse response) {
        // Always returns null, so callers get no parsed object from this request.
        return null;
    }
}
