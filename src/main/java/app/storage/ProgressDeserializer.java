/*
 * Gson deserializer for animation objects; ElementDeserializer registers it for Animation2 fields
 * of animated images. A "type" of "linear" or "circular" delegates to LinearAnimation or
 * CircularAnimation. Any other type, a missing type or a non-object gives null.
 */
package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class ProgressDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement element, Type type, JsonDeserializationContext ctx) {
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();

            if (obj.has("type") && obj.get("type").isJsonPrimitive()) {
                String jsonType = obj.get("type").getAsString();

                if (jsonType.equals("linear")) {
                    return ctx.deserialize(element, LinearAnimation.class);

                } else if (jsonType.equals("circular")) {
                    return ctx.deserialize(element, CircularAnimation.class);
                }
            }
        }

        return null;
    }
}
