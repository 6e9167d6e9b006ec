package app.storage;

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

/**
 * Picks the fiPoint subclass from the integer "type" field. Station points can be served from the
 * local database rather than from the element.
 */
public class PointDeserializer implements id {

    private static final Type stationMapsType;

    static {
        PointDeserializer.class.getSimpleName();
        // Resolved once and reused for every station point's "stationMaps" list.
        stationMapsType = new StationMapListToken().b();
    }

    @Override
    public Object a(ie elem, Type typeOfT, ic context) {
        // Anything other than an ih yields null rather than an exception.
        if (!(elem instanceof ih))
            return null;

        ih jo = (ih) elem;

        fiPoint rv = null;

        // Values not listed, including 9, leave rv null, so an unknown type gives null instead of
        // failing.
        switch (jo.b("type").f()) {
            case 0:
                rv = createStationPoint(jo, context);
                break;
            case 1: {
                // A key that is absent or holds ig gives null. Cases 3 and 4 take no pointId.
                String id = jo.a("pointId") && !(jo.b("pointId") instanceof ig) ? jo.b("pointId").c() : null;
                String name = jo.a("name") && !(jo.b("name") instanceof ig) ? jo.b("name").c() : null;
                String region = jo.a("region") && !(jo.b("region") instanceof ig) ? jo.b("region").c() : null;
                rv = new fiAddressPoint(id, name, region, readGeoPosition(jo, context));
                break;
            }
            case 2: {
                String id = jo.a("pointId") && !(jo.b("pointId") instanceof ig) ? jo.b("pointId").c() : null;
                String name = jo.a("name") && !(jo.b("name") instanceof ig) ? jo.b("name").c() : null;
                String region = jo.a("region") && !(jo.b("region") instanceof ig) ? jo.b("region").c() : null;
                rv = new fiPOIPoint(id, name, region, readGeoPosition(jo, context));
                break;
            }
            case 3: {
                String name = jo.a("name") && !(jo.b("name") instanceof ig) ? jo.b("name").c() : null;
                String region = jo.a("region") && !(jo.b("region") instanceof ig) ? jo.b("region").c() : null;
                rv = new fiGeoPoint(name, region, readGeoPosition(jo, context));
                break;
            }
            case 4: {
                String name = jo.a("name") && !(jo.b("name") instanceof ig) ? jo.b("name").c() : null;
                String region = jo.a("region") && !(jo.b("region") instanceof ig) ? jo.b("region").c() : null;
                rv = new fiUnknownPoint(name, region, readGeoPosition(jo, context));
                break;
            }
            case 5: {
                String id = jo.a("pointId") && !(jo.b("pointId") instanceof ig) ? jo.b("pointId").c() : null;
                String name = jo.a("name") && !(jo.b("name") instanceof ig) ? jo.b("name").c() : null;
                String region = jo.a("region") && !(jo.b("region") instanceof ig) ? jo.b("region").c() : null;
                rv = new fiAliasPoint(id, name, region, readGeoPosition(jo, context));
                break;
            }
            // These types go back through the context with a concrete class, so that class's own
            // fields are bound.
            case 6:
                rv = context.a(jo, kmCarsharingPoint.class);
                break;
            case 7:
                rv = context.a(jo, kmTaxiPoint.class);
                break;
            case 8:
                rv = context.a(jo, kmCarrentalPoint.class);
                break;
            case 10:
                rv = context.a(jo, kmCarsharingStationPoint.class);
                break;
            case 11:
                rv = context.a(jo, kmBikeStationPoint.class);
                break;
        }

        return rv;
    }

    /**
     * The element's station maps are always used, even when the point itself comes from the
     * database.
     */
    private static fiPoint createStationPoint(ih jo, ic context) {
        String id = readString(jo, "pointId");
        int type = jo.b("type").f();

        List<fiStationMap> stationMaps = context.a(jo.b("stationMaps"), stationMapsType);
        fiSQLiteStationPoint k = null;
        try {
            // A database hit replaces the element's name, region and position. Any exception here
            // is swallowed and the element's fields are used instead.
            k = PointDatabase.getInstance().getPoint(id, type);
            if (k != null) {
                k.setStationMaps(stationMaps);
                return k;
            }
        } catch (Exception e) {
            // fall back to the data from the JSON object
        }
        return new fiStationPoint(id, readString(jo, "name"), readString(jo, "region"), readGeoPosition(jo, context), stationMaps);
    }

    private static String readString(ih jo, String key) {
        ie elem = jo.b(key);
        // Only ij values are read here. Any other kind, ig included, gives null.
        return (elem != null && elem instanceof ij) ? elem.c() : null;
    }

    private static fiGeoPosition readGeoPosition(ih jo, ic context) {
        return context.a(jo.b("geoPosition"), fiGeoPosition.class);
    }
}
