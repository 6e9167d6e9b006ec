/*
 * Looks up an external product. The ReferenceBuilder is serialized and posted to the
 * external-product URL, and the reply is parsed into a BaseRelationProduct.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.catalog.BaseRelationProduct;
import de.rendavia.mticket.model.catalog.ReferenceBuilder;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

public final class ValidateRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return parseProduct(response);
    }

    @Override
    protected final boolean isLoginRequired() {
        // Login is required only when the session is both authenticated and logged in; otherwise
        // the request goes out without logging in first.
        return MobileShopSession.isUserAuthenticated(getContext()) && MobileShopSession.isLoggedIn(getContext());
    }

    public ValidateRequest(Context context, ReferenceBuilder referenceBuilder) {
        super(context, BackendManager.getActiveBackend().getExternalProductUrl(), GsonProvider.getGson().toJson(referenceBuilder));
    }

    private static BaseRelationProduct parseProduct(RequestResponse response) {
        // A null response yields null instead of a parse.
        return response == null ? null
                : GsonProvider.getGson().fromJson(response.getBody(), BaseRelationProduct.class);
    }
}
