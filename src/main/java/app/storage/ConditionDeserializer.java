package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Maps the "type" of a "changeableif" object to a Condition: "always" can be changed, "never"
 * cannot. A non-object, a missing type or an unknown type give null, which FormField treats as
 * changeable.
 */
public final class ConditionDeserializer implements JsonDeserializer<Condition> {
    private static final String TAG = ConditionDeserializer.class.getSimpleName();

    @Override
    public Condition deserialize(JsonElement element, Type type, JsonDeserializationContext ctx) {
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();

            if (obj.has("type") && obj.get("type").isJsonPrimitive()) {
                String jsonType = obj.get("type").getAsString();

                if ("always".equals(jsonType)) {
                    return new AlwaysCondition();
                } else if ("never".equals(jsonType)) {
                    return new Condition() {
                        @Override
                        public boolean evaluate() {
                            return false;
                        }
                    };
                } else {
                    LogUtils.logErrorMessage(TAG, "deserialize: unknown type=" + jsonType);
                }
            }
        }
        return null;
    }
}
