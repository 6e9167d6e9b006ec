/*
 * Converts Android Bundle objects to and from Gson JSON trees. serialize casts its argument and
 * hands it to serializeBundle, which writes one JSON member per key plus an "entrys" flag and
 * recurses into nested Bundles. deserialize hands the tree to deserializeBundle, which checks that
 * flag and rebuilds a Bundle, picking the typed put method from each JSON value. Writing accepts
 * only String, Number, Boolean, Character and Bundle values, while reading accepts any JSON shape.
 */
package app.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import android.os.Bundle;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Map;

/**
 * Raw JsonDeserializer and JsonSerializer types, so both methods take and return Object and
 * serialize depends on the cast to Bundle.
 */
final class BundleAdapter implements JsonDeserializer, JsonSerializer {

    @Override
    public final JsonElement serialize(final Object object, final Type type, final JsonSerializationContext context) {
        return serializeBundle((Bundle) object, type, context);
    }

    @Override
    public final Object deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {
        return deserializeBundle(json, type, context);
    }

    private JsonElement serializeBundle(final Bundle bundle, final Type type,
                                        final JsonSerializationContext context) {
        final JsonObject json = new JsonObject();
        if (bundle.isEmpty()) {
            // The "entrys" flag records whether the Bundle had any keys, and deserializeBundle
            // reads members only when it is true, so an empty Bundle is written as
            // {"entrys":false} and reads back empty.
            json.addProperty("entrys", false);
        } else {
            json.addProperty("entrys", true);
            for (final String key : bundle.keySet()) {
                final Object value = bundle.get(key);
                if (value instanceof String) {
                    json.addProperty(key, (String) value);
                } else if (value instanceof Number) {
                    json.addProperty(key, (Number) value);
                } else if (value instanceof Boolean) {
                    json.addProperty(key, (Boolean) value);
                } else if (value instanceof Character) {
                    // JSON has no character type, so a Character such as 'x' is read back as the
                    // String "x".
                    json.addProperty(key, (Character) value);
                } else if (value instanceof Bundle) {
                    // Each nested Bundle gets its own "entrys" flag, which the reading side needs
                    // in order to restore its contents.
                    json.add(key, serializeBundle((Bundle) value, type, context));
                } else {
                    // Any other value aborts the whole serialization, including a key stored with
                    // null, because bundle.get then returns null and no instanceof test matches.
                    throw new IllegalStateException( //
                            "the Bundle which should be serialized contains Illegal Types! Only String, Number, " //
                                    + "Boolean, Character and Bundle are supported for now.");
                }
            }
        }
        return json;
    }

    private Bundle deserializeBundle(final JsonElement json, final Type type,
                                    final JsonDeserializationContext context) {
        final Bundle bundle = new Bundle();
        // A non-object element, or an object without a true "entrys" member, yields an empty
        // Bundle.
        if (json instanceof JsonObject && ((JsonObject) json).has("entrys")
                && ((JsonObject) json).get("entrys").getAsBoolean()) {
            for (final Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                final String entryKey = entry.getKey();
                if (entry.getValue() instanceof JsonNull) {
                    // JSON null carries no type, so it is kept as a null String entry.
                    bundle.putString(entryKey, null);
                } else if (entry.getValue() instanceof JsonPrimitive) {
                    final JsonPrimitive prim = (JsonPrimitive) entry.getValue();
                    if (prim.isNumber()) {
                        final Number num = prim.getAsNumber();
                        // The put method follows the Number subclass held by the primitive, and an
                        // unmatched subclass falls through to putDouble, so a 5 held that way
                        // reads back as 5.0.
                        if (num instanceof Integer) {
                            bundle.putInt(entryKey, (Integer) num);
                        } else if (num instanceof Float) {
                            bundle.putFloat(entryKey, (Float) num);
                        } else if (num instanceof Double) {
                            bundle.putDouble(entryKey, (Double) num);
                        } else if (num instanceof Long) {
                            bundle.putLong(entryKey, (Long) num);
                        } else if (num instanceof BigDecimal) {
                            // BigDecimal is truncated to a long, so 2.75 becomes 2.
                            bundle.putLong(entryKey, ((BigDecimal) num).longValue());
                        } else {
                            bundle.putDouble(entryKey, num.doubleValue());
                        }
                    } else if (prim.isString()) {
                        bundle.putString(entryKey, prim.getAsString());
                    } else if (prim.isBoolean()) {
                        bundle.putBoolean(entryKey, prim.getAsBoolean());
                    } else {
                        bundle.putString(entryKey, prim.toString());
                    }
                } else if (entry.getValue() instanceof JsonObject) {
                    bundle.putBundle(entryKey, deserializeBundle(entry.getValue(), type, context));
                } else if (entry.getValue() instanceof JsonArray) {
                    // Arrays are kept as their JSON text, so [1,2] becomes the String "[1,2]".
                    bundle.putString(entryKey, entry.getValue().toString());
                }
            }
        }
        return bundle;
    }
}
