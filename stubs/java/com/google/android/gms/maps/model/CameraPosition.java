/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps.model;

/**
 * Where the camera points (the centre of the map) and its zoom level.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(final LatLng target, final float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(final LatLng target, final float zoom) {
        return new CameraPosition(target, zoom);
    }

    @Override
    public String toString() {
        return "target=" + target + " zoom=" + zoom;
    }
}
