/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map, made by GoogleMap.addPolyline. It keeps its points and leaves the map's
 * line list when removed.
 */
public final class Polyline {

    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final float zIndex;

    /**
     * Used by the stand-in GoogleMap; the line adds itself to the given list.
     */
    public Polyline(final PolylineOptions options, final List<Polyline> owner) {
        this.owner = owner;
        this.points = new ArrayList<LatLng>(options.points);
        this.zIndex = options.zIndex;
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }

    public float getZIndex() {
        return zIndex;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }
}
