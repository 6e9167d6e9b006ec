/*
 * Writes a Gson JsonElement tree into an Android Parcel and rebuilds it, encoding each node as an
 * int type tag followed by its payload. Both methods must agree on the tags and their order: 0
 * null, 1 number, 2 string, 3 boolean, 4 array, 5 object. Arrays and objects store their child
 * count before the children, which are written and read recursively, so nesting depth costs one
 * call level per level.
 */
package app.storage;

import android.os.BadParcelableException;
import android.os.Parcel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class JsonParcelUtils {

    /**
     * Reads one node starting at the parcel's current position and consumes its tag and payload,
     * leaving the position at the next node.
     */
    public static JsonElement readJsonElement(Parcel parcel) {
        JsonElement element;
        int type = parcel.readInt();
        switch (type) {
            default:
                // A tag outside 0 to 5 cannot be decoded, so reading stops with
                // BadParcelableException.
                throw new BadParcelableException("invalid type: " + type);
            case 0:
                element = JsonNull.INSTANCE;
                break;
            case 1:
                // The number comes back as the Serializable written by writeJsonElement; a value
                // that is not a Number throws ClassCastException.
                element = new JsonPrimitive((Number) parcel.readSerializable());
                break;
            case 2:
                element = new JsonPrimitive(parcel.readString());
                break;
            case 3:
                // Booleans are stored as ints, so any non-zero value reads as true.
                element = new JsonPrimitive(Boolean.valueOf(0 != parcel.readInt()));
                break;
            case 4:
                JsonArray array = new JsonArray();
                element = array;
                int arraySize = parcel.readInt();

                // Counting down only repeats the read arraySize times; elements are still appended
                // in parcel order, so the original order is kept, and a size of 0 yields an empty
                // array.
                for (int i = arraySize - 1; i >= 0; --i) {
                    array.add(readJsonElement(parcel));
                }
                break;
            case 5:
                JsonObject object = new JsonObject();
                element = object;
                int objectSize = parcel.readInt();

                for (int i = objectSize - 1; i >= 0; --i) {
                    // The key is read before its value, matching the write order; a repeated key
                    // replaces the earlier value.
                    object.add(parcel.readString(), readJsonElement(parcel));
                }
        }

        return element;
    }

    /**
     * A null reference and JsonNull both encode as tag 0, so both read back as JsonNull.
     */
    public static void writeJsonElement(JsonElement element, Parcel parcel) {
        if (element != null && !element.isJsonNull()) {
            if (element.isJsonPrimitive()) {
                JsonPrimitive pr = element.getAsJsonPrimitive();
                if (pr.isNumber()) {
                    parcel.writeInt(1);
                    parcel.writeSerializable(pr.getAsNumber());
                } else if (pr.isBoolean()) {
                    parcel.writeInt(3);
                    parcel.writeInt(pr.getAsBoolean() ? 1 : 0);
                } else {
                    // A primitive that is neither number, boolean nor string is rejected before
                    // its tag is written.
                    if (!pr.isString()) {
                        throw new InvalidParameterException(
                                "primitive element has unknown type: " + element);
                    }

                    parcel.writeInt(2);
                    parcel.writeString(pr.getAsString());
                }
            } else if (element.isJsonArray()) {
                parcel.writeInt(4);
                JsonArray array = element.getAsJsonArray();
                // The child count goes first so the reader knows how many recursive reads to make;
                // e.g. [1,"a"] becomes 4, 2, then 1 with the number, then 2 with "a".
                parcel.writeInt(array.size());
                Iterator<JsonElement> iterator = array.iterator();

                while (iterator.hasNext()) {
                    JsonElement child = iterator.next();
                    writeJsonElement(child, parcel);
                }
            } else {
                if (!element.isJsonObject()) {
                    throw new InvalidParameterException("element has unknown type: " + element);
                }

                parcel.writeInt(5);
                Set<Map.Entry<String, JsonElement>> set = element.getAsJsonObject().entrySet();
                // Objects follow the same pattern with each entry written as key then value; e.g.
                // {"k":true} becomes 5, 1, "k", 3, 1.
                parcel.writeInt(set.size());
                Iterator<Map.Entry<String, JsonElement>> entryIterator = set.iterator();

                while (entryIterator.hasNext()) {
                    Map.Entry<String, JsonElement> entry = entryIterator.next();
                    parcel.writeString(entry.getKey());
                    writeJsonElement(entry.getValue(), parcel);
                }
            }
        } else {
            parcel.writeInt(0);
        }
    }

}
