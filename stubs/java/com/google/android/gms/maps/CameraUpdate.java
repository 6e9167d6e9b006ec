/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by {@link CameraUpdateFactory} and applied by the GoogleMap.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    /**
     * A zoom below 0 keeps the map's zoom; bounds, when given, set both target and zoom.
     */
    CameraUpdate(final LatLng target, final float zoom, final LatLngBounds bounds, final int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(final CameraPosition current, final Projection.Frame frame) {
        if (bounds != null) {
            return frame.fit(bounds, padding);
        }
        return CameraPosition.fromLatLngZoom(target, zoom < 0 ? current.zoom : zoom);
    }
}
