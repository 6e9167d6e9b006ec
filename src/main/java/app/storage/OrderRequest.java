/*
 * Posts a cart transaction to the active backend's cart price URL and parses the reply into a
 * TransactionResult. An integer mode picks the login rule. Mode 0 depends on the auth type and the
 * anonymous setting, and modes 1 to 4 always require login. Any other value, including -1, depends
 * on whether dynamic content is required. Mode 2 logs in only by adding the anonymous header. In
 * every other mode, an anonymous session set to active_ask is refused while its cart is
 * unconfirmed.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.cart.ProductGroup;
import de.rendavia.mticket.model.cart.Transaction;
import de.rendavia.mticket.model.cart.TransactionResult;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

public class OrderRequest extends AuthenticatedRequest {

    private static final String LOG_TAG = OrderRequest.class.getSimpleName();

    private final Transaction transaction;

    private int mode;

    /**
     * Erstellt eine neue Preissummenanfrage.
     */
    public OrderRequest(final Context context, final Transaction transaction, final int refreshMode) {
        super(
            context,
            BackendManager.getActiveBackend().getCartPriceUrl(),
            GsonProvider.getGson().toJson(transaction));
        this.mode = refreshMode;
        // an unset mode becomes 1 as soon as a product group requires a login
        if (transaction.getCart().hasVouchers())
            for (ProductGroup prodGroup : transaction.getCart().getVouchers()) {
                if (prodGroup.isRequiresLogin() && (this.mode == -1)) {
                    this.mode = 1;
                }
            }
        this.transaction = transaction;
    }

    @Override
    protected final boolean isLoginRequired() {
        switch (mode) {
            case 0:
                // An anonymous session needs login unless its anonymous type is active_ask. Any
                // other auth type needs login only when already logged in.
                return MobileShopSession.getAuthType(getContext()) == MobileShopAuthType.ANONYMOUS ?
                        !"active_ask".equals(SyncManager.getAnonymousType(getContext())) :
                        MobileShopSession.isLoggedIn(getContext());
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                // login only required, if dynamic content is set
                return MobileShopSession.isDynamicContentRequired(getContext());
        }
    }

    @Override
    protected final void login() throws MessageException {
        // Mode 2 returns after the header, skipping both the confirmation check and the base
        // login.
        if (mode == 2) {
            applyAnonymousHeader();
            return;
        }
        // The request stops only when three things hold at once: the session is anonymous, the
        // anonymous type is active_ask, and the cart is not confirmed. Every other case uses the
        // base login.
        if (MobileShopSession.getAuthType(getContext()) == MobileShopAuthType.ANONYMOUS &&
                "active_ask".equals(SyncManager.getAnonymousType(getContext())) && !transaction.getCart().isConfirmedAnonymous()) {
            throw new MessageException("Anonymous confirmation required");
        } else {
            super.login();
        }
    }

    @Override
    protected final TransactionResult parseResponse(final RequestResponse response) {
        // The whole body maps to a single TransactionResult, which is returned as is.
        final TransactionResult result = GsonProvider.getGson().fromJson(response.getBody(), TransactionResult
                .class);
        return result;
    }
}
