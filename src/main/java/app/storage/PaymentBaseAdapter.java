package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.model.items.PaymentBase;

import java.lang.reflect.Type;

/**
 * Reads a payment method's "init_parameters". PaymentBase is abstract and this app has no
 * init-parameter type of its own, so every "type" is unknown: it is logged and null is returned,
 * leaving the payment method without init parameters instead of failing the whole parse.
 */
public final class PaymentBaseAdapter implements JsonDeserializer<PaymentBase> {
    private static final String TAG = PaymentBaseAdapter.class.getSimpleName();

    @Override
    public PaymentBase deserialize(JsonElement element, Type type, JsonDeserializationContext ctx) {
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            if (obj.has("type") && obj.get("type").isJsonPrimitive()) {
                LogUtils.logErrorMessage(TAG, "deserialize: unknown type=" + obj.get("type").getAsString());
            }
        }
        return null;
    }
}
