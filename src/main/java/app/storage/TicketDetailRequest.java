/*
 * Removes a payment method by posting a JSON object holding only the method's id to the
 * payment-method-remove URL. The reply is parsed into SelectedPaymentMethodOptions, and the
 * original method is attached to it.
 */
package app.storage;

import android.content.Context;

import com.google.gson.JsonObject;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.items.PaymentMethod;
import de.rendavia.mticket.model.items.SelectedPaymentMethodOptions;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class TicketDetailRequest extends AuthenticatedRequest {
    private PaymentMethod order;

    @Override
    protected final Object parseResponse(RequestResponse response) {
        SelectedPaymentMethodOptions selectionOptions = GsonProvider.getGson().fromJson(response.getBody(), SelectedPaymentMethodOptions.class);
        // An empty body makes Gson return null, which is passed on without attaching the method.
        if (selectionOptions != null) {
            selectionOptions.setMethod(this.order);
        }
        return selectionOptions;
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    /**
     * order must be non-null, because idJson calls getId() on it before the field is set.
     */
    public TicketDetailRequest(Context context, PaymentMethod order) {
        super(context, BackendManager.getActiveBackend().getPaymentMethodRemoveUrl(), idJson(order));
        this.order = order;
    }

    /**
     * Static because it is evaluated as a super(...) argument, before the instance exists.
     */
    private static String idJson(PaymentMethod method) {
        JsonObject object = new JsonObject();
        object.addProperty("id", method.getId());
        return object.toString();
    }
}
