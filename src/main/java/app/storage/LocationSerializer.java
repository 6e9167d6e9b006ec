/*
 * Gson serializer that writes an Android Location as a small JSON object holding its runtime class
 * name, latitude, longitude and accuracy; no other Location fields are written.
 */
package app.storage;

import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class LocationSerializer implements JsonSerializer<Location> {
    @Override
    public JsonElement serialize(Location src, Type srcType, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        // Records the runtime class, not the declared type, so an instance of a subclass is
        // written under the subclass's name.
        json.addProperty("class", src.getClass().getName());
        json.addProperty("lat", src.getLatitude());
        json.addProperty("lon", src.getLongitude());
        json.addProperty("accuracy", src.getAccuracy());
        return json;
    }
}
