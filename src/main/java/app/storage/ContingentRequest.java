/*
 * Posts a cart product as JSON to the active backend's contingent URL without requiring login and
 * parses the reply into a Contingent. Both overrides are final, so subclasses can change neither
 * the login rule nor the parsing.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.contingent.Contingent;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

public class ContingentRequest extends AuthenticatedRequest {

    private final static String LOG_TAG = ContingentRequest.class.getSimpleName();

    public ContingentRequest(Context context, CartProduct product) {
        super(context, BackendManager.getActiveBackend().getContingentUrl(),
                    GsonProvider.getGson().toJson(product));
    }

    @Override
    protected final boolean isLoginRequired() {
        // Contingent lookups go out without a login step, whatever the session state.
        return false;
    }

    @Override
    protected final Object parseResponse(final RequestResponse response) {
        // The whole body maps to a single Contingent object.
        return GsonProvider.getGson().fromJson(response.getBody(), Contingent.class);
    }

}
