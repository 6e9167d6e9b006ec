package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.FiLocalizedString;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

final class LocalizedStringDeserializer implements JsonDeserializer2 {
    @Override
    public final FiLocalizedString deserialize(final JsonElement2 json, Type type, JsonDeserializationContext2 context) {
        final Set<Map.Entry<String, JsonElement2>> entrySet = json.getAsJsonObject().entrySet();
        // Keys and values sit side by side, so the length is twice the entry count. For example,
        // {"a":"x","b":"y"} becomes ["a","x","b","y"].
        final String[] localeArray = new String[entrySet.size() << 1];
        int i = 0;
        for (final Map.Entry<String, JsonElement2> entry : entrySet) {
            final String key = entry.getKey();
            final JsonElement2 nextValue = entry.getValue();
            final String value;
            if (nextValue instanceof JsonPrimitive2) {
                value = nextValue.getAsString();
            } else {
                // Objects, arrays and JSON null keep their key but get a null value.
                value = null;
            }
            localeArray[i] = key;
            localeArray[i + 1] = value;
            i += 2;
        }
        return new FiLocalizedString(localeArray);
    }
}
