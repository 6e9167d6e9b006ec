/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on the map, made by GoogleMap.addMarker. It keeps its position, icon and anchor and
 * leaves the map's marker list when removed.
 */
public final class Marker {

    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;

    /**
     * Used by the stand-in GoogleMap; the marker adds itself to the given list.
     */
    public Marker(final MarkerOptions options, final List<Marker> owner) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position");
        }
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(final LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = latlng;
    }

    public void setIcon(final BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
    }

    public void setAnchor(final float anchorU, final float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    /**
     * Whether the given screen offset from the marker's position lies on the marker's image
     * (stand-in for the map's own hit test).
     */
    public boolean hitTest(final float dx, final float dy) {
        if (icon == null || icon.bitmap == null) {
            return Math.abs(dx) <= 24 && Math.abs(dy) <= 24;
        }
        final int w = icon.bitmap.getWidth();
        final int h = icon.bitmap.getHeight();
        final float left = -anchorU * w;
        final float top = -anchorV * h;
        return dx >= left && dx < left + w && dy >= top && dy < top + h;
    }
}
