/*
 * Reads a JSON object's member names and values into a FiLocalizedString, flattened as an array of
 * alternating key and value.
 */
package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.FiLocalizedString;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

final class LocalizedStringDeserializer implements JsonDeserializer {
    @Override
    public final FiLocalizedString deserialize(final JsonElement json, Type type, JsonDeserializationContext context) {
        final Set<Map.Entry<String, JsonElement>> entrySet = json.getAsJsonObject().entrySet();
        // Two slots per member: shifting left by one doubles the size, so an object with 3 members
        // gives an array of length 6.
        final String[] localeArray = new String[entrySet.size() << 1];
        int i = 0;
        for (final Map.Entry<String, JsonElement> entry : entrySet) {
            final String key = entry.getKey();
            final JsonElement nextValue = entry.getValue();
            final String value;
            if (nextValue instanceof JsonPrimitive) {
                value = nextValue.getAsString();
            } else {
                // Nested objects, arrays and JSON null put a null value in the key's slot pair
                // instead of failing.
                value = null;
            }
            localeArray[i] = key;
            localeArray[i + 1] = value;
            i += 2;
        }
        return new FiLocalizedString(localeArray);
    }
}
