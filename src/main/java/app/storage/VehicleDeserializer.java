/*
 * Deserializes a vehicle JSON object by picking the concrete vehicle class from its integer type
 * field and handing the object to Gson for that class.
 */
package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

import java.lang.reflect.Type;

final class VehicleDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement elem, Type typeOfT, JsonDeserializationContext context) {
        kmVehicle rv = null;
        // Input that is not a JsonObject, JSON null included, returns null; an object without a
        // type field throws at getAsInt.
        if (elem instanceof JsonObject) {
            int type = ((JsonObject)elem).get("type").getAsInt();
            Class<? extends kmVehicle> clazz = kmVehicle.classForType(type);
            if (clazz != null) {
                rv = context.deserialize(elem, clazz);
            } else {
                // An unknown type fails the whole read with JsonParseException. Unknown point types, by contrast,
                // give null.
                throw new JsonParseException("unknown type: " + type);
            }
        }

        return rv;
    }

}
