/*
 * Requests the product catalog for the customer's language through EncryptedRequest, without login
 * and under a fixed request name. It uses StaticProductItemsRequest as the response handler. Its
 * own parsing matches that handler: the ProductHolder's product map is turned into a list of its
 * values.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.catalog.ProductHolder;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.EncryptedRequest;
import de.rendavia.mticket.request.RequestResponse;

import java.util.ArrayList;
import java.util.List;

public final class StaticProductsGroupRequest extends EncryptedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return parseProducts(response);
    }

    @Override
    protected final String getRequestName() {
        return "TICKeosStaticProductRequest";
    }

    @Override
    protected final boolean isLoginRequired() {
        return false;
    }

    public StaticProductsGroupRequest(Context context) {
        super(context, BackendManager.getActiveBackend().getProductUploadUrl(getCustomerLanguage(context)));
    }

    @Override
    public final AuthenticatedRequest createResponseHandler() {
        return new StaticProductItemsRequest(getContext());
    }

    private static List parseProducts(RequestResponse response) {
        ProductHolder responseObject = GsonProvider.getGson().fromJson(response.getBody(), ProductHolder.class);
        // A holder without a product map yields null, not an empty list, so callers must test for
        // null.
        if (responseObject.getProducts() != null) {
            return new ArrayList<>(responseObject.getProducts().values());
        }
        return null;
    }
}
