package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.ReferenceBuilder;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;
import de.rendavia.mticket.sharedprefs.SessionPreferences;

public final class ValidateRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse select) {
        return parseProduct(select);
    }

    /**
     * Login is required only when the session is both authenticated and logged in. Otherwise the
     * product lookup goes out without it.
     */
    @Override
    protected final boolean isLoginRequired() {
        return SessionPreferences.isUserAuthenticated(getContext()) && SessionPreferences.isLoggedIn(getContext());
    }

    public ValidateRequest(Context context, ReferenceBuilder referenceBuilder) {
        super(context, BackendManager.getActiveBackend().getExternalProductUrl(), GsonProvider.getGson().toJson(referenceBuilder));
    }

    /**
     * A null response yields null instead of an exception.
     */
    private static BaseProduct parseProduct(RequestResponse response) {
        return response == null ? null
                : (BaseProduct) GsonProvider.getGson().fromJson(response.getBody(), BaseProduct.class);
    }
}
