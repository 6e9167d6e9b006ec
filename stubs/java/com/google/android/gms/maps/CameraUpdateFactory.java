/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(latLng, -1, null, 0);
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(latLng, zoom, null, 0);
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(null, -1, bounds, padding);
    }
}
