/*
 * Read-only latitude and longitude of a point, used for bounding spans.
 */
package de.allavan.uptrade.eoslib.geo;

public interface GeoPoint {
    double getLatitude();

    double getLongitude();
}
