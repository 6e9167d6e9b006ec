/*
 * Sets a payment method as the default by posting a JSON object holding the method's id to the
 * set-default URL. The reply is parsed into SelectedPaymentMethodList, and the method given to the
 * constructor is attached to it. The caller thus gets the reply together with the method it asked
 * about.
 */
package app.storage;

import android.content.Context;

import com.google.gson.JsonObject;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.items.PaymentMethod;
import de.rendavia.mticket.model.items.SelectedPaymentMethodList;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class ItemDetailRequest extends AuthenticatedRequest {
    private PaymentMethod order;

    @Override
    protected final Object parseResponse(RequestResponse response) {
        SelectedPaymentMethodList selectionOptions = GsonProvider.getGson().fromJson(response.getBody(), SelectedPaymentMethodList.class);
        // A null parse, for example from an empty body, is returned as is, without the method
        // attached.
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
     * order must be non-null, because idJson reads its id before the field is set.
     */
    public ItemDetailRequest(Context context, PaymentMethod order) {
        super(context, BackendManager.getActiveBackend().getPaymentMethodSetDefaultUrl(), idJson(order));
        this.order = order;
    }

    /**
     * Static because it runs as an argument to super(...), before any instance field can be used.
     */
    private static String idJson(PaymentMethod method) {
        JsonObject object = new JsonObject();
        object.addProperty("id", method.getId());
        return object.toString();
    }
}
