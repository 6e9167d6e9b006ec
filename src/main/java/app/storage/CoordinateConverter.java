/*
 * Converts between Google Maps LatLng and the app's geo types; fiGeoPosition takes longitude
 * before latitude, while LatLng takes latitude first.
 */
package app.storage;

import com.google.android.gms.maps.model.LatLng;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.eoslib.geo.GeoPoint;

public final class CoordinateConverter {

    public static fiGeoPosition toGeoPosition(final LatLng latLng) {
        return new fiGeoPosition(latLng.longitude, latLng.latitude);
    }

    public static LatLng toLatLng(final GeoPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
