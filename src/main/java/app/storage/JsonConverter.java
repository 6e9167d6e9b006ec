package app.storage;

import android.os.Bundle;

import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.FiLocalizedString;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiRoute;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides the JSON converter configured with the app's type adapters and converts
 * JSON elements into plain Java objects.
 */
public class JsonConverter {

    static {
        JsonConverter.class.getSimpleName();
    }

    /**
     * One shared instance is built at class load. An adapter only takes effect for its exact
     * registered class once it is added to this chain.
     */
    private static final Gson2 gson = new GsonBuilder2() //
            .registerTypeAdapter(fiDateTime.class, new DateTimeAdapter()) //
            .registerTypeAdapter(fiAdjustments.class, new FiAdjustmentsAdapter()) //
            .registerTypeAdapter(fiPoint.class, new PointDeserializer()) //
            .registerTypeAdapter(fiRoute.class, new RouteDeserializer()) //
            .registerTypeAdapter(fiEvent.class, new EventDeserializer()) //
            .registerTypeAdapter(kmVehicle.class, new VehicleDeserializer()) //
            .registerTypeAdapter(Adjustment.class, new CheckboxAdjustmentDeserializer()) //
            .registerTypeAdapter(FiLocalizedString.class, new LocalizedStringDeserializer()) //
            .registerTypeAdapter(Bundle.class, new BundleAdapter()).create();

    private JsonConverter() {
        // prevent instances
    }

    public static Gson2 getGson() {
        return gson;
    }

    /**
     * Converts recursively: JSON null gives null, primitives give Number, String or Boolean,
     * arrays give ArrayList, and objects give HashMap. The context is only passed down.
     */
    public static Object toJavaObject(JsonElement2 json, final JsonDeserializationContext2 context) {
        Object result = null;
        if (json instanceof JsonNull2) {
            // JSON null maps to null
        } else {
            if (json instanceof JsonPrimitive2) {
                final JsonPrimitive2 jsonPrimitive = json.getAsJsonPrimitive();
                if (jsonPrimitive.isNumber()) {
                    result = jsonPrimitive.getAsNumber();
                } else if (jsonPrimitive.isString()) {
                    result = jsonPrimitive.getAsString();
                } else if (jsonPrimitive.isBoolean()) {
                    result = jsonPrimitive.getAsBoolean();
                }
            } else if (json instanceof JsonArray2) {
                final JsonArray2 arr = json.getAsJsonArray();
                final List<Object> list = new ArrayList<>(arr.size());
                for (final JsonElement2 elem : arr) {
                    list.add(toJavaObject(elem, context));
                }
                result = (Object) list;
            } else if (json instanceof JsonObject2) {
                final JsonObject2 obj = json.getAsJsonObject();
                // HashMap does not keep the member order of the JSON object.
                final Map<String, Object> map = new HashMap<>();
                for (final Map.Entry<String, JsonElement2> entry : obj.entrySet()) {
                    map.put(entry.getKey(), toJavaObject(entry.getValue(), context));
                }
                result = (Object) map;
            }
        }
        return result;
    }

}
