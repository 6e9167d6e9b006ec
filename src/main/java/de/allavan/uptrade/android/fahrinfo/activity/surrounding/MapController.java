/*
 * Base class for the map view driven by a SurroundingController. Subclasses supply drawing,
 * animation, span zooming and the satellite layer. This class keeps the link to one attached
 * controller, and a focus position and zoom that can be saved to and restored from a Bundle.
 * Drawer events reach onActiveChanged, onVisibilityChanged and onCleared, and showInitialFocus
 * first tries applyPendingFocus.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IIconMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IPathMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

import app.storage.MapOverlayItem;

public abstract class MapController {
    /**
     * Both keys are prefixed with the class name so they do not clash with other entries in the
     * same state Bundle.
     */
    private static final String focusPosKey = MapController.class.getName()  + ".focusPos";
    private static final String focusZoomKey= MapController.class.getName() + ".focusZoom";
    private fiGeoPosition focusPosition;
    private float focusZoom;
    /**
     * Only restoreFocus sets this, and only when a saved position was found; setFocus and
     * setFocusPosition leave it unchanged, so applyPendingFocus ignores focus set at runtime.
     */
    private boolean hasFocus = false;
    private SurroundingController controller;
    private Location lastLocation;
    private boolean needsRefocus = false;
    private final Context context;

    public MapController(final Context context) {
        if (context == null)
            throw new IllegalArgumentException();
        this.context = context;
    }

    public abstract MapOverlayItem createPathItem(final IPathMapItem item);

    public abstract MapOverlayItem createIconItem(final IIconMapItem item);

    /**
     * Attaching while already attached throws; SurroundingController.setMapController detaches the
     * previous map first, so a map belongs to at most one controller.
     */
    public void attach(final SurroundingController controller) {
        if (this.controller != null)
            throw new IllegalStateException();
        this.controller = controller;
    }

    /**
     * Detaching with a controller other than the attached one throws instead of clearing the link.
     */
    public final void detach(final SurroundingController controller) {
        if (controller != this.controller)
            throw new IllegalArgumentException();
        this.controller = null;
    }

    public void onCleared() {}
    /**
     * Both drawer callbacks re-animate to the focus position first and differ only in the refocus
     * flag they leave behind: false after an open/close change, true after a height change.
     */
    public void onActiveChanged(final boolean isActive) {
        this.refocusOnPosition();
        this.needsRefocus = false;
    }
    public void onVisibilityChanged(final int height) {
        this.refocusOnPosition();
        this.needsRefocus = true;
    }

    public final boolean isAttached() {
        return this.controller != null;
    }

    public abstract void animateTo(final double lat, final double lon, final float zoom,
                                   final int flags);

    protected abstract void centerOn(final fiGeoPosition point, final float zoom);

    public final Context getContext() {
        return this.context;
    }

    public final SurroundingController getController() {
        return this.controller;
    }

    public Location getLastLocation() {
        return this.lastLocation;
    }

    public abstract void setSatelliteLayerEnabled(boolean enabled);

    public abstract boolean toggleSatelliteLayer();

    /**
     * refresh, moveTo and getDrawerHeight do nothing, or return 0, while no controller is
     * attached.
     */
    public final void refresh() {
        if (this.controller != null)
            this.controller.notifyListeners();
    }

    public final void moveTo(final fiGeoPosition pos) {
        if (this.controller != null)
            this.controller.onPositionSelected(pos);
    }

    public final int getDrawerHeight() {
        final SurroundingController controller = this.controller;
        return controller == null ? 0 : controller.getDrawerLayout().getDrawerHeight();
    }

    public abstract void zoomToSpan(final LocationSpan span, final int padding, final int flags);

    public abstract boolean isSpanVisible(final LocationSpan span);

    /**
     * A true result tells showInitialFocus to skip its own placement logic.
     */
    public final boolean applyPendingFocus() {
        if (this.hasFocus) {
            this.centerOn(this.focusPosition, this.focusZoom);
            return true;
        }
        return false;
    }

    public final void animateTo(final fiGeoPosition pos, final float zoom, final int flags) {
        final double lat = pos.getLatitude();
        final double lon = pos.getLongitude();
        this.animateTo(lat, lon, zoom, flags);
    }

    /**
     * A span is fitted with a margin of at least the maps_span_margin dimension; for example,
     * padding 10 px against a 24 px dimension gives 24, while 40 px padding stays 40. Point
     * locations animate to their own position and zoom instead.
     */
    public final void showLocation(final MapLocation location, final int flags) {
        final LocationSpan span;
        if (location.isSpan()) {
            final Resources res = this.context.getResources();
            final int minMargin = (int) res.getDimension(R.dimen.maps_span_margin);
            final int margin = Math.max(location.getPadding(), minMargin);
            span = location.getSpan();
            this.zoomToSpan(span, margin, flags);
        } else {
            final fiGeoPosition pos = location.getPosition();
            final float zoom = location.getZoom();
            this.animateTo(pos, zoom, flags);
        }
    }

    private void refocusOnPosition() {
        if (this.focusPosition != null)
            this.animateTo(focusPosition, -1, 52);
    }

    public abstract boolean isSatelliteLayerEnabled();
    
    public abstract void resetMapView();

    /**
     * A null item or a missing controller throws; false means the overlay manager has no handle
     * for the item. Only icon items move the map before the drawer shows the item.
     */
    public final boolean showItem(final IMapItem item) {
        if (item == null)
            throw new IllegalArgumentException();
        if (controller == null)
            throw new IllegalStateException("Controller is not attached");
        final MapOverlayItem handle = controller.getOverlayManager().getHandle(item);
        if (handle == null)
            return false;
        else {
            if (item instanceof IIconMapItem) {
                final IIconMapItem iconItem = (IIconMapItem) item;
                final fiGeoPosition pos = iconItem.getPosition();
                this.animateTo(pos, -1F, 5);
            }
            return controller.showItem(handle, item);
        }
    }

    public final boolean isRefocusPending() {
        return this.needsRefocus;
    }

    public final void setFocusPosition(final fiGeoPosition newFocus) {
        this.focusPosition = newFocus;
    }

    public final void setFocus(final fiGeoPosition focus, final float zoom) {
        this.focusPosition = focus;
        this.focusZoom = zoom;
    }

    /**
     * Reads enabled bit 32, which SurroundingController.resetMap clears, so this returns false
     * after the first reset.
     */
    public final boolean isFollowingLocation() {
        final SurroundingController controller = this.controller;
        return controller != null
            && controller.getSettings().isEnabled(32);
    }

    public final void saveFocus(final Bundle state) {
        state.putParcelable(focusPosKey, this.focusPosition);
        state.putFloat(focusZoomKey, this.focusZoom);
    }

    /**
     * The zoom is read only when a position was stored, so a Bundle without focus leaves focusZoom
     * and hasFocus untouched.
     */
    public final void restoreFocus(final Bundle state) {
        final fiGeoPosition pos = state.getParcelable(focusPosKey);
        if (pos != null) {
            this.focusPosition = pos;
            this.focusZoom = state.getFloat(focusZoomKey);
            this.hasFocus = true;
        }
    }
    
    /**
     * Default hook that returns the state unchanged; SurroundingController.getMapState passes its
     * single MapState through here, so a subclass can fill it in.
     */
    public MapState prepareState(final MapState state) {
        return state;
    }

}
