/*
 * Captures the generic type Map<String, CartProduct> so that Gson can deserialize it at runtime.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.model.cart.CartProduct;

import java.util.Map;

final class ResponseMapTypeToken extends TypeToken<Map<String, CartProduct>> {
    ResponseMapTypeToken() {
    }
}
