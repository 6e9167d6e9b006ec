/*
 * Posts a checkout, serialized with the shared Gson, to the active backend's buy URL as an
 * authenticated request that always requires login. Before the inherited login runs, user-password
 * and authorization sessions must have confirmed the purchase, or a MessageException stops the
 * request. The reply parses into a CheckoutContext, and the tickets of any included order are
 * stored before the context is returned.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.checkout.Checkout;
import de.rendavia.mticket.model.checkout.CheckoutContext;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

public final class ConfirmedPurchaseRequest extends AuthenticatedRequest {

    public ConfirmedPurchaseRequest(Context context, Checkout checkout) {
        super(context, BackendManager.getActiveBackend().getBuyUrl(), GsonProvider.getGson().toJson(checkout));
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void login() throws MessageException {
        final MobileShopAuthType authType = MobileShopSession.getAuthType(getContext());

        // Only these two auth types are checked; any other auth type goes straight to the base
        // login.
        if ((authType == MobileShopAuthType.USER_PASSWORD || authType == MobileShopAuthType.AUTHORIZATION) &&
                !MobileShopSession.isPurchaseConfirmed(getContext())) {
            throw new MessageException("User has not confirmed purchase");
        }

        // Reached only when the confirmation check passes.
        super.login();
    }

    @Override
    protected Object parseResponse(final RequestResponse response) {
        CheckoutContext context = GsonProvider.getGson().fromJson(response.getBody(), CheckoutContext.class);

        // After a completed order, the tickets it carries are stored. A response without an order
        // stores nothing.
        if (context.getOrder() != null) {
            TicketStorageHelper.storeTickets(getContext(), context.getOrder().getTickets());
        }

        return context;
    }
}
