/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps.model;

/**
 * Builder of a marker, given to GoogleMap.addMarker.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5F;
    float anchorV = 1.0F;

    public MarkerOptions position(final LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = latlng;
        return this;
    }

    public MarkerOptions icon(final BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
        return this;
    }

    public MarkerOptions anchor(final float u, final float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }
}
