/*
 * Maps fiAdjustments to a flat JSON object keyed like its adjustment map, and back again. Writing
 * lets Gson's context serialize each value by its runtime type. Reading turns each member into
 * plain Java values through JsonConverter.toJavaObject, so a nested object comes back as a Map
 * rather than its original class.
 */
package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map.Entry;

final class FiAdjustmentsAdapter implements JsonDeserializer, JsonSerializer {

    @Override
    public final JsonElement serialize(final Object object, final Type type, final JsonSerializationContext context) {
        final fiAdjustments adjustments = (fiAdjustments) object;
        final JsonObject json = new JsonObject();
        final HashMap<String, Object> adjusts = adjustments.getAdjustments();
        // A null map is written as an empty object, which reads back as adjustments holding an
        // empty map.
        if (adjusts != null) {
            for (final Entry<String, Object> entry : adjusts.entrySet()) {
                json.add(entry.getKey(), context.serialize(entry.getValue()));
            }
        }
        return json;
    }

    @Override
    public final fiAdjustments deserialize(final JsonElement json, final Type type,
                                     final JsonDeserializationContext context) {
        final HashMap<String, Object> adjusts = new HashMap<>();
        // A non-object element makes getAsJsonObject throw.
        for (final Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            adjusts.put(entry.getKey(), JsonConverter.toJavaObject(entry.getValue(), context));
        }
        return new fiAdjustments(adjusts);
    }

}
