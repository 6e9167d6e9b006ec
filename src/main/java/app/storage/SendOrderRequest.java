/*
 * Adds a payment method. The PaymentRedirect is serialized with the shared Gson and posted, with
 * login required, to the payment-method-add URL, and the reply is parsed into PaymentOptions.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.items.PaymentOptions;
import de.rendavia.mticket.model.items.PaymentRedirect;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class SendOrderRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), PaymentOptions.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    public SendOrderRequest(Context context, PaymentRedirect redirect) {
        // The redirect is serialized once here, so later changes to the object are not sent.
        super(context, BackendManager.getActiveBackend().getPaymentMethodAddUrl(), GsonProvider.getGson().toJson(redirect));
    }
}
