/*
 * Loads the product catalog from the product URL without login. It flattens the ProductHolder's
 * product map into a list of its values.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.catalog.ProductHolder;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

import java.util.ArrayList;
import java.util.List;

public final class StaticProductItemsRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return parseProducts(response);
    }

    @Override
    protected final boolean isLoginRequired() {
        BackendManager.getActiveBackend();
        return false;
    }

    public StaticProductItemsRequest(Context context) {
        super(context, BackendManager.getActiveBackend().getProductUrl());
    }

    private static List parseProducts(RequestResponse response) {
        ProductHolder productHolder = GsonProvider.getGson().fromJson(response.getBody(), ProductHolder.class);
        // A holder without a product map gives null instead of an empty list. Otherwise the list
        // order follows the map's iteration order.
        if (productHolder.getProducts() != null) {
            return new ArrayList<>(productHolder.getProducts().values());
        }
        return null;
    }
}
