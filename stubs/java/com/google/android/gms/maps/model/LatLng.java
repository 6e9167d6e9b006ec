/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps.model;

/**
 * A point given in degrees.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * The longitude is normalised into [-180, 180), the latitude clamped into [-90, 90].
     */
    public LatLng(final double latitude, final double longitude) {
        if (-180 <= longitude && longitude < 180) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180) % 360 + 360) % 360 - 180;
        }
        this.latitude = Math.max(-90, Math.min(90, latitude));
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        final LatLng other = (LatLng) o;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        final long lat = Double.doubleToLongBits(latitude);
        final long lon = Double.doubleToLongBits(longitude);
        return 31 * (31 + (int) (lat ^ (lat >>> 32))) + (int) (lon ^ (lon >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
