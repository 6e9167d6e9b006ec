/*
 * Fetches the payment-method list for a logged-in user from the payment-method-list URL and parses
 * the body into MethodsPayload. It passes only a URL to the superclass constructor, with no
 * request body.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.items.MethodsPayload;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class GetStatusRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), MethodsPayload.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    public GetStatusRequest(Context context) {
        super(context, BackendManager.getActiveBackend().getPaymentMethodListUrl());
    }
}
