package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map.Entry;

final class FiAdjustmentsAdapter implements JsonDeserializer2, JsonSerializer2 {

    static {
        FiAdjustmentsAdapter.class.getSimpleName();
    }

    @Override
    public final JsonElement2 serialize(final Object object, final Type type, final JsonSerializationContext2 context) {
        final fiAdjustments adjustments = (fiAdjustments) object;
        final JsonObject2 json = new JsonObject2();
        final HashMap<String, Object> adjusts = adjustments.getAdjustments();
        // A null map serializes as an empty object. Each value is serialized by the context
        // according to its runtime type.
        if (adjusts != null) {
            for (final Entry<String, Object> entry : adjusts.entrySet()) {
                json.add(entry.getKey(), context.serialize(entry.getValue()));
            }
        }
        return json;
    }

    @Override
    public final fiAdjustments deserialize(final JsonElement2 json, final Type type,
                                     final JsonDeserializationContext2 context) {
        final HashMap<String, Object> adjusts = new HashMap<>();
        // Values come back as plain Java types from toJavaObject, not their original classes. For
        // example, a nested object becomes a HashMap.
        for (final Entry<String, JsonElement2> entry : json.getAsJsonObject().entrySet()) {
            adjusts.put(entry.getKey(), JsonConverter.toJavaObject(entry.getValue(), context));
        }
        return new fiAdjustments(adjusts);
    }

}
