/*
 * Gson deserializer for Integer values. A numeric primitive is taken directly, and a string
 * primitive is parsed after trimming. Arrays, objects, booleans and text that does not parse raise
 * a JsonParseException.
 */
package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Reads Integer values leniently: a number, or a string holding a number ("12", " 12 "). JSON
 * null and an empty string give null.
 */
public final class IntegerAdapter implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (GsonProvider.isJsonNull(json)) {
            return null;
        }
        if (!json.isJsonPrimitive()) {
            throw new JsonParseException("Integer expected: " + json);
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            // Gson's getAsInt drops the fraction of a number, so 12.7 gives 12.
            return primitive.getAsInt();
        }
        // Booleans also reach this point, as "true" or "false", and then fail in valueOf.
        String text = primitive.getAsString().trim();
        if (text.length() == 0) {
            return null;
        }
        try {
            // valueOf rejects decimals and values outside the int range, so "1.5" and "3000000000"
            // both raise the parse error.
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            throw new JsonParseException("Integer expected: " + text, e);
        }
    }
}
