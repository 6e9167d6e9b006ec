/*
 * Loads product presets without login from the product-presets URL. They are returned as a map
 * from key to CartProduct, using ResponseMapTypeToken so that Gson knows the generic map type.
 */
package app.storage;

import android.content.Context;

import com.google.gson.JsonParseException;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class ResponseMapRequest extends AuthenticatedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return parseResponseMap(response);
    }

    @Override
    protected final boolean isLoginRequired() {
        return false;
    }

    public ResponseMapRequest(Context context) {
        super(context, BackendManager.getActiveBackend().getProductPresetsUrl());
    }

    private static Map<String, CartProduct> parseResponseMap(RequestResponse response) {
        Map<String, CartProduct> parsed;
        Type type = new ResponseMapTypeToken().getType();
        try {
            parsed = GsonProvider.getGson().fromJson(response.getBody(), type);
        } catch (JsonParseException e) {
            LogUtils.logErrorMessage(TAG, "createResponseObject:" + e.getClass().getSimpleName() + e.getMessage());
            parsed = new HashMap<>();
        }
        return parsed;
    }
}
