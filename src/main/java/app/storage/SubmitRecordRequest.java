/*
 * Requests receipts. The DeliveryOrder is serialized with the shared Gson and posted, with login
 * required, to the request-receipt URL, and the reply is parsed into Receipts.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.order.DeliveryOrder;
import de.rendavia.mticket.model.order.Receipts;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class SubmitRecordRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), Receipts.class);
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    public SubmitRecordRequest(Context context, DeliveryOrder deliveryOrder) {
        // The order is serialized at construction, so edits made after this call are not sent.
        super(context, BackendManager.getActiveBackend().getRequestReceiptUrl(), GsonProvider.getGson().toJson(deliveryOrder));
    }
}
