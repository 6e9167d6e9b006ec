/*
 * Turns a point JSON object into the point class chosen by its integer type field. Types 1 to 5
 * are built by hand from pointId, name, region and geoPosition. Type 0 first looks the station up
 * in the point database and falls back to the JSON. Types 6, 7, 8, 10 and 11 are handed back to
 * Gson for their concrete class, and any other type value gives null.
 */
package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAddressPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAliasPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPOIPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationMap;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiUnknownPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmBikeStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmCarrentalPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmCarsharingPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmCarsharingStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmTaxiPoint;

import java.lang.reflect.Type;
import java.util.List;

public class PointDeserializer implements JsonDeserializer {

    /**
     * Built once from StationMapListToken so that Gson knows the element type of the stationMaps
     * list, which a plain class literal cannot express.
     */
    private static final Type stationMapsType;

    static {
        stationMapsType = new StationMapListToken().getType();
    }

    @Override
    public Object deserialize(JsonElement elem, Type typeOfT, JsonDeserializationContext context) {
        // Anything other than a JsonObject yields null rather than an exception.
        if (!(elem instanceof JsonObject))
            return null;

        JsonObject jo = (JsonObject) elem;

        fiPoint rv = null;

        // Every object must carry a numeric type; without one, get returns null and getAsInt
        // throws. Type 9 and values outside the listed cases leave rv null.
        switch (jo.get("type").getAsInt()) {
            case 0:
                rv = createStationPoint(jo, context);
                break;
            case 1: {
                // A key that is absent or holds JSON null gives null. Cases 3 and 4 take no pointId.
                String id = jo.has("pointId") && !(jo.get("pointId") instanceof JsonNull) ? jo.get("pointId").getAsString() : null;
                String name = jo.has("name") && !(jo.get("name") instanceof JsonNull) ? jo.get("name").getAsString() : null;
                String region = jo.has("region") && !(jo.get("region") instanceof JsonNull) ? jo.get("region").getAsString() : null;
                rv = new fiAddressPoint(id, name, region, readGeoPosition(jo, context));
                break;
            }
            // Fields are read the same way as in case 1. A field holding an array or object makes
            // getAsString throw, where readString would give null.
            case 2: {
                String id = jo.has("pointId") && !(jo.get("pointId") instanceof JsonNull) ? jo.get("pointId").getAsString() : null;
                String name = jo.has("name") && !(jo.get("name") instanceof JsonNull) ? jo.get("name").getAsString() : null;
                String region = jo.has("region") && !(jo.get("region") instanceof JsonNull) ? jo.get("region").getAsString() : null;
                rv = new fiPOIPoint(id, name, region, readGeoPosition(jo, context));
                break;
            }
            case 3: {
                String name = jo.has("name") && !(jo.get("name") instanceof JsonNull) ? jo.get("name").getAsString() : null;
                String region = jo.has("region") && !(jo.get("region") instanceof JsonNull) ? jo.get("region").getAsString() : null;
                rv = new fiGeoPoint(name, region, readGeoPosition(jo, context));
                break;
            }
            case 4: {
                String name = jo.has("name") && !(jo.get("name") instanceof JsonNull) ? jo.get("name").getAsString() : null;
                String region = jo.has("region") && !(jo.get("region") instanceof JsonNull) ? jo.get("region").getAsString() : null;
                rv = new fiUnknownPoint(name, region, readGeoPosition(jo, context));
                break;
            }
            case 5: {
                String id = jo.has("pointId") && !(jo.get("pointId") instanceof JsonNull) ? jo.get("pointId").getAsString() : null;
                String name = jo.has("name") && !(jo.get("name") instanceof JsonNull) ? jo.get("name").getAsString() : null;
                String region = jo.has("region") && !(jo.get("region") instanceof JsonNull) ? jo.get("region").getAsString() : null;
                rv = new fiAliasPoint(id, name, region, readGeoPosition(jo, context));
                break;
            }
            // These types go through the context with their concrete class, so a deserializer
            // registered for that class, or Gson's default reflection, builds them.
            case 6:
                rv = context.deserialize(jo, kmCarsharingPoint.class);
                break;
            case 7:
                rv = context.deserialize(jo, kmTaxiPoint.class);
                break;
            case 8:
                rv = context.deserialize(jo, kmCarrentalPoint.class);
                break;
            case 10:
                rv = context.deserialize(jo, kmCarsharingStationPoint.class);
                break;
            case 11:
                rv = context.deserialize(jo, kmBikeStationPoint.class);
                break;
        }

        return rv;
    }

    /**
     * The station map list is read from JSON first so it can be attached to a database hit as well
     * as to the fallback. This is reached only for type 0, so getPoint always receives type 0.
     */
    private static fiPoint createStationPoint(JsonObject jo, JsonDeserializationContext context) {
        String id = readString(jo, "pointId");
        int type = jo.get("type").getAsInt();

        List<fiStationMap> stationMaps = context.deserialize(jo.get("stationMaps"), stationMapsType);
        fiSQLiteStationPoint k = null;
        // An exception from the database lookup and a null result both end in building the point
        // from the JSON fields.
        try {
            k = PointDatabase.getInstance().getPoint(id, type);
            if (k != null) {
                // Only the station maps of the database point are replaced; its other data comes
                // from the database.
                k.setStationMaps(stationMaps);
                return k;
            }
        } catch (Exception e) {
            // fall back to the data from the JSON object
        }
        return new fiStationPoint(id, readString(jo, "name"), readString(jo, "region"), readGeoPosition(jo, context), stationMaps);
    }

    /**
     * A missing key also gives null, since get returns null for it.
     */
    private static String readString(JsonObject jo, String key) {
        JsonElement elem = jo.get(key);
        // Only JsonPrimitive values are read here. Any other kind, JSON null included, gives null.
        return (elem != null && elem instanceof JsonPrimitive) ? elem.getAsString() : null;
    }

    /**
     * Delegates the geoPosition field to whatever Gson has registered for fiGeoPosition; used by
     * types 0 to 5.
     */
    private static fiGeoPosition readGeoPosition(JsonObject jo, JsonDeserializationContext context) {
        return context.deserialize(jo.get("geoPosition"), fiGeoPosition.class);
    }
}
