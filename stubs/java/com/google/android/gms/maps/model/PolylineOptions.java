/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder of a line, given to GoogleMap.addPolyline.
 */
public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<LatLng>();
    int color = 0xff000000;
    float width = 10;
    boolean geodesic = false;
    float zIndex = 0;

    public PolylineOptions add(final LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(final Iterable<LatLng> newPoints) {
        for (final LatLng point : newPoints) {
            points.add(point);
        }
        return this;
    }

    public PolylineOptions color(final int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(final float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions geodesic(final boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolylineOptions zIndex(final float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
