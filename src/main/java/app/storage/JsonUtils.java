package app.storage;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Helpers for reading values from JSON objects.
 */
public final class JsonUtils {
    /**
     * Get a string from a {@link JsonObject}.
     * Returns null instead of failing when the key is missing or the value is not a string.
     * @param jsonObject The object containing fields
     * @param key The identifier key
     * @return String value for the given key or null when the value is not a string or the key does not exist.
     */
    public static String getString(JsonObject jsonObject, String key) {
        String result = null;
        // Checking has() alone is not enough, because getAsJsonPrimitive throws ClassCastException
        // for an object or array value.
        if (jsonObject.has(key) && jsonObject.get(key).isJsonPrimitive()) {
            JsonPrimitive value = jsonObject.getAsJsonPrimitive(key);
            // Numbers and booleans are primitives too, but they give null here rather than their
            // text.
            if (value.isString()) {
                result = value.getAsString();
            }
        }
        return result;
    }
}
