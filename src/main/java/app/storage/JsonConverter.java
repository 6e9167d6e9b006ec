/*
 * Holds one shared Gson instance with the package's type adapters registered, plus a recursive
 * helper that turns a JSON tree into Strings, Numbers, Booleans, Lists and Maps.
 * FiAdjustmentsAdapter calls that helper while deserializing, so every adjustment value passes
 * through it.
 */
package app.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import android.os.Bundle;

import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.FieldContent;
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

    /**
     * Built once when the class loads, and callers share it. registerTypeAdapter binds each
     * adapter to its exact class, so a subclass such as fiVehicleEvent requested directly is not
     * routed through the fiEvent deserializer.
     */
    private static final Gson gson = new GsonBuilder() //
            .registerTypeAdapter(fiDateTime.class, new DateTimeAdapter()) //
            .registerTypeAdapter(fiAdjustments.class, new FiAdjustmentsAdapter()) //
            .registerTypeAdapter(fiPoint.class, new PointDeserializer()) //
            .registerTypeAdapter(fiRoute.class, new RouteDeserializer()) //
            .registerTypeAdapter(fiEvent.class, new EventDeserializer()) //
            .registerTypeAdapter(kmVehicle.class, new VehicleDeserializer()) //
            .registerTypeAdapter(FieldContent.class, new CheckboxAdjustmentDeserializer()) //
            .registerTypeAdapter(FiLocalizedString.class, new LocalizedStringDeserializer()) //
            .registerTypeAdapter(Bundle.class, new BundleAdapter()).create();

    private JsonConverter() {
        // prevent instances
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Registered adapters play no part here, so a JSON object always becomes a HashMap and never a
     * domain class.
     */
    public static Object toJavaObject(JsonElement json, final JsonDeserializationContext context) {
        Object result = null;
        if (json instanceof JsonNull) {
            // JSON null maps to null
        } else {
            if (json instanceof JsonPrimitive) {
                final JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
                if (jsonPrimitive.isNumber()) {
                    // The Number is whatever Gson holds in the primitive and is not converted to
                    // int or double, so callers must use Number's own conversions.
                    result = jsonPrimitive.getAsNumber();
                } else if (jsonPrimitive.isString()) {
                    result = jsonPrimitive.getAsString();
                } else if (jsonPrimitive.isBoolean()) {
                    result = jsonPrimitive.getAsBoolean();
                }
            } else if (json instanceof JsonArray) {
                final JsonArray arr = json.getAsJsonArray();
                final List<Object> list = new ArrayList<>(arr.size());
                for (final JsonElement elem : arr) {
                    // Elements are converted recursively and keep their order. A JSON null inside
                    // an array becomes a null entry, so [1,null,"a"] gives a list of three with
                    // null in the middle.
                    list.add(toJavaObject(elem, context));
                }
                result = list;
            } else if (json instanceof JsonObject) {
                final JsonObject obj = json.getAsJsonObject();
                final Map<String, Object> map = new HashMap<>();
                for (final Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                    map.put(entry.getKey(), toJavaObject(entry.getValue(), context));
                }
                result = map;
            }
        }
        // Null is returned both for JSON null and for a null json argument, since every instanceof
        // test fails.
        return result;
    }

}
