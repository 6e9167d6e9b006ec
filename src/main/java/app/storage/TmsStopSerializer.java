/*
 * Gson serializer that flattens a MobileShopLocation into JSON: its runtime class name, the TMS
 * name, region, identifier and type, and a nested geoLocation. The nested value is handed back to
 * the Gson context, so it is written by whatever serializer the context has for its type, such as
 * LocationSerializer if one is registered for Location.
 */
package app.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import de.rendavia.mticket.MobileShopLocation;

import java.lang.reflect.Type;

public final class TmsStopSerializer implements JsonSerializer<MobileShopLocation> {
    @Override
    public JsonElement serialize(MobileShopLocation src, Type srcType, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("class", src.getClass().getName());
        json.addProperty("name", src.getTMSName());
        json.addProperty("region", src.getTMSRegion());
        json.addProperty("identifier", src.getTMSIdentifier());
        json.addProperty("type", src.getTMSType());
        json.add("geoLocation", context.serialize(src.getTMSGeoLocation()));
        return json;
    }
}
