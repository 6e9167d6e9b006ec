/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps;

/**
 * The map's own controls. The stand-in draws none of them and only keeps the setting.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(final boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
