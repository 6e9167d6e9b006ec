/*
 * Gson deserializer that turns a JSON object tree into a JsonMap. deserialize checks that the root
 * is an object. toMap walks its members, and toValue handles each element by its kind, calling
 * itself again for nested objects and arrays. toNumber narrows each number to the smallest fitting
 * type. Only the root has to be an object; nested values may be of any kind.
 */
package app.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.model.JsonMap;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object into a JsonMap of plain values that a Parcel can carry: strings, booleans,
 * Integer/Long/Double numbers, nested objects as JsonMap and arrays as lists. JSON null stays null.
 */
public final class JsonMapAdapter implements JsonDeserializer<JsonMap> {

    @Override
    public JsonMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (GsonProvider.isJsonNull(json)) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("JSON object expected: " + json);
        }
        return toMap(json.getAsJsonObject());
    }

    private static JsonMap toMap(JsonObject object) {
        JsonMap map = new JsonMap();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    private static Object toValue(JsonElement element) {
        if (GsonProvider.isJsonNull(element)) {
            return null;
        }
        if (element.isJsonObject()) {
            return toMap(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            List<Object> list = new ArrayList<>(array.size());
            // Array items also go through toValue, so nested arrays become nested lists and null
            // items stay null.
            for (JsonElement item : array) {
                list.add(toValue(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            // Reading the number as a BigDecimal keeps its exact value, so large whole numbers are
            // not rounded through a double first.
            return toNumber(primitive.getAsBigDecimal());
        }
        return primitive.getAsString();
    }

    /**
     * Whole numbers become Integer or Long, depending on their size; all others Double.
     */
    private static Number toNumber(BigDecimal number) {
        try {
            // longValueExact throws for a nonzero fraction or a value beyond the long range. For
            // example, 5.0 gives Integer 5, 5000000000 gives Long, and 2.5 goes on to Double.
            long value = number.longValueExact();
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return (int) value;
            }
            return value;
        } catch (ArithmeticException e) {
            return number.doubleValue();
        }
    }
}
