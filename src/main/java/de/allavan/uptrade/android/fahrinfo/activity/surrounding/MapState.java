/*
 * Mutable holder for a map's zoom level, flag bits and visible span, with no logic of its own.
 * SurroundingController keeps one instance and returns it from getMapState after
 * MapController.prepareState, so every caller gets the same object.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import de.allavan.uptrade.eoslib.geo.LocationSpan;

public final class MapState {
    private float zoomLevel;

    private int mapFlags;

    private LocationSpan visibleSpan;

    public final void setZoomLevel(final float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public final float getZoomLevel() {
        return zoomLevel;
    }

    public final int getMapFlags() {
        return mapFlags;
    }

    public final void setMapFlags(int mapFlags) {
        this.mapFlags = mapFlags;
    }

    public final LocationSpan getVisibleSpan() {
        return visibleSpan;
    }

    public final void setVisibleSpan(LocationSpan visibleSpan) {
        this.visibleSpan = visibleSpan;
    }

}
