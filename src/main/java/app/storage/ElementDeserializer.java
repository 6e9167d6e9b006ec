/*
 * Gson deserializer that picks the concrete element class from the JSON object's "type" string.
 * Most types delegate to the context with their matching class. "inherit" returns a new
 * InheritElement without reading any other fields. "animated_image" is parsed by a separate Gson
 * whose Animation2 adapter is ProgressDeserializer. A non-object, a missing or non-primitive
 * "type", or an unrecognised type value all give null instead of an exception.
 */
package app.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class ElementDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement element, Type type, JsonDeserializationContext ctx) {
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();

            // getAsString accepts any primitive, so a numeric type such as 3 becomes "3", matches
            // no branch and yields null.
            if (obj.has("type") && obj.get("type").isJsonPrimitive()) {
                String jsonType = obj.get("type").getAsString();

                if (jsonType.equals("inherit")) {
                    return new InheritElement();

                } else if (jsonType.equals("text")) {
                    // Passing the concrete class instead of the incoming type makes Gson use the
                    // adapter for that class.
                    return ctx.deserialize(element, TextElement.class);

                } else if (jsonType.equals("color")) {
                    return ctx.deserialize(element, ColorElement.class);

                } else if (jsonType.equals("gradient_color")) {
                    return ctx.deserialize(element, GradientColorElement.class);

                } else if (jsonType.equals("analog_clock")) {
                    return ctx.deserialize(element, AnalogClockElement.class);

                } else if (jsonType.equals("image")) {
                    return ctx.deserialize(element, ImageElement.class);

                } else if (jsonType.equals("animated_image")) {
                    // A new GsonBuilder starts with none of the outer Gson's registered adapters,
                    // so inside AnimatedImageElement only Animation2 gets a custom adapter.
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(Animation2.class, new ProgressDeserializer());

                    return builder.create().fromJson(element, AnimatedImageElement.class);
                } else if (jsonType.equals("countdown_security_method")) {
                    return ctx.deserialize(element, CountdownSecurityMethod.class);
                } else if (jsonType.equals("countup_security_method")) {
                    return ctx.deserialize(element, CountupSecurityMethod.class);
                } else if (jsonType.equals("security_dots")) {
                    return ctx.deserialize(element, SecurityDotsElement.class);
                } else if (jsonType.equals("gyroscope_image")) {
                    return ctx.deserialize(element, GyroscopeImageElement.class);
                }
            }
        }

        // Reached for every input that no branch above handled.
        return null;
    }
}
