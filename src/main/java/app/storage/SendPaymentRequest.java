/*
 * Evaluates a payment method. A PaymentQuery is serialized to JSON and posted to the
 * payment-method-eval URL with login required, and the body comes back as PaymentOptionsWithId.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.items.PaymentOptionsWithId;
import de.rendavia.mticket.model.items.PaymentQuery;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class SendPaymentRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), PaymentOptionsWithId.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    public SendPaymentRequest(Context context, PaymentQuery model) {
        // The query is serialized at construction, so changes made to model afterwards are not
        // sent.
        super(context, BackendManager.getActiveBackend().getPaymentMethodEvalUrl(), GsonProvider.getGson().toJson(model));
    }
}
