/*
 * Adapts a Google Maps view to the app's MapController. It registers itself for camera, click,
 * long-click, marker and location events, turns controller requests into camera updates, and
 * reports the visible area and zoom band back through prepareState. Camera moves requested by the
 * controller go through applyCameraUpdate, which sets bottom padding for the move and raises the
 * animating flag that CameraMoveListener clears. onCameraChange reads that flag to decide whether
 * to reset the controller's map. Markers and polylines are built by MarkerMapItem and
 * PolylineMapItem from the renderer, marker size and map held here.
 */
package app.storage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapState;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingSettings;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IIconMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IPathMapItem;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

public class GoogleSurroundingMap extends MapController implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMyLocationChangeListener {

    private final GoogleMap googleMap;
    private View view;
    private final Rect visibleRect = new Rect();
    /**
     * True while an animation started by applyCameraUpdate runs; it is package-visible so
     * CameraMoveListener can clear it.
     */
    boolean animating = false;
    private GoogleMap.CancelableCallback cameraCallback = new CameraMoveListener(this);
    /**
     * Reused by onCameraChange so that no Point is allocated on each camera event.
     */
    private Point scratchPoint = new Point();

    private final IconRenderer iconRenderer;
    private final int markerSize;
    private final int markerMargin;

    public GoogleSurroundingMap(final Activity ctx, final GoogleMap googleMap, final View view) {
        super(ctx);

        // Rejected early because every later call goes through this map.
        if (googleMap == null) {
            throw new IllegalArgumentException();
        }

        this.googleMap = googleMap;
        this.view = view;

        // Keeps 68 dp clear above the bottom edge: at density 3.0 this is 204 px, and
        // setMapBottomPadding never pads past the view height minus this value.
        this.markerMargin = (int) (68 * view.getResources().getDisplayMetrics().density);

        this.iconRenderer = new IconRenderer(new PointIconFactory(ctx));
        ((PointIconFactory) this.iconRenderer.getFactory()).addObserver(ResultSignal.getDefault());

        googleMap.setOnCameraChangeListener(this);
        googleMap.setOnMapLongClickListener(this);
        googleMap.setOnMapClickListener(this);
        final UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.isZoomControlsEnabled();
        // Zoom buttons start enabled; setUiEnabled turns them off later while a drawer is active
        // or the visible height changes.
        uiSettings.setZoomControlsEnabled(true);
        googleMap.setOnMyLocationChangeListener(this);
        googleMap.setOnMarkerClickListener(this);

        final Resources res = this.getContext().getResources();
        this.markerSize = res.getDimensionPixelSize(R.dimen.marker_size);
    }

    @Override
    public final void attach(final SurroundingController controller) {
        super.attach(controller);

        final GoogleMap map = this.googleMap;
        final SurroundingSettings options = controller.getSettings();
        // Bit 0x10 drives traffic, 0x400 drives buildings, and 0x02 selects satellite over the
        // normal map type.
        final boolean locationEnabled = options.isEnabled(0x10);
        map.setTrafficEnabled(locationEnabled);
        map.setBuildingsEnabled(options.isEnabled(0x400));
        map.setMapType(options.isEnabled(0x02) ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
        // My-location display is changed only when fine location is granted; otherwise the map
        // keeps its current setting.
        if (PermissionUtils2.hasPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            map.setMyLocationEnabled(options.isVisible(0x01));
        }
    }

    /**
     * Flag bits: 0x20 skips the update entirely, 0x40 leaves the padding unchanged, 0x04 animates.
     */
    private void applyCameraUpdate(final CameraUpdate update, final int flags) {
        // Flag 0x20 suppresses the camera update
        if ((flags & 0x20) != 0) {
            return;
        }

        final GoogleMap map = this.googleMap;
        // Any running animation is stopped before the new update is issued.
        this.googleMap.stopAnimation();

        final boolean needsPadding = (flags & 0x40) == 0;
        if (needsPadding) {
            // During the move the bottom padding is a third of the view height, so the target
            // lands higher in the view. For example, 1800 px gives 600 px, which is below the 1596
            // px cap from setMapBottomPadding.
            final int half = this.view.getHeight() / 3;
            this.setMapBottomPadding(half);
        }

        if ((flags & 0x04) != 0) {
            this.animating = true;
            map.animateCamera(update, this.cameraCallback);
        } else {
            this.animating = false;
            map.moveCamera(update);
        }

        // The padding goes back to the drawer height right after the update is issued; for an
        // animated move this happens when animateCamera returns, not when the animation ends.
        if (needsPadding) {
            final int halfRest = this.getDrawerHeight();
            this.setMapBottomPadding(halfRest);
        }
    }

    @Override
    protected final void centerOn(final fiGeoPosition pos, final float zoomLevel) {
        // Passing flags 0 means the camera always moves at once, without animation and with the
        // padding applied.
        final LatLng latLng = CoordinateConverter.toLatLng(pos);
        final CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
        this.applyCameraUpdate(camera, 0);
    }

    @Override
    public final void zoomToSpan(final LocationSpan span, final int padding, final int flags) {
        final CameraUpdate camera = CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(span.minLat, span.minLon), new LatLng(span.maxLat, span.maxLon)), padding);

        this.applyCameraUpdate(camera, flags);
    }

    @Override
    public final void animateTo(final double lat, final double lon, final float zoom, final int flags) {
        final LatLng target = new LatLng(lat, lon);
        final fiGeoPosition pos = CoordinateConverter.toGeoPosition(target);
        this.setFocusPosition(pos);

        // A negative zoom keeps the current zoom and moves only the target; the focus position is
        // stored before the camera moves.
        final CameraUpdate update = ((zoom >= 0) ? CameraUpdateFactory.newLatLngZoom(target, zoom) : CameraUpdateFactory.newLatLng(target));
        this.applyCameraUpdate(update, flags);
    }

    @Override
    public final boolean isSpanVisible(final LocationSpan span) {
        // True only when the span contains both the north-east and the south-west corner of the
        // visible region.
        final LatLngBounds bounds = this.googleMap.getProjection().getVisibleRegion().latLngBounds;
        final LatLng br = bounds.northeast;
        final LatLng tl = bounds.southwest;
        return span.contains(br.latitude, br.longitude) &&
                span.contains(tl.latitude, tl.longitude);
    }

    @Override
    public final Location getLastLocation() {
        // Falls back in order: the superclass location, then the map's my-location fix, then the
        // first enabled provider with a last known fix. The map and provider steps run only when
        // fine location is granted, so the result can be null.
        Location location = super.getLastLocation();
        if ((location == null) && PermissionUtils2.hasPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {

            location = this.googleMap.getMyLocation();
            if (location == null) {
                // Return the last known and valid location if any
                final LocationManager locationManager = ((LocationManager) this.getContext().getSystemService(Context.LOCATION_SERVICE));

                // Providers are taken in the order getProviders(true) returns them, so the first
                // non-null fix wins, not the newest.
                for (final String provider : locationManager.getProviders(true)) {
                    final Location providerLoc = locationManager.getLastKnownLocation(provider);
                    if (providerLoc != null) {
                        location = providerLoc;
                        break;
                    }
                }
            }
        }

        return location;
    }

    private void setUiEnabled(final boolean enabled) {
        final UiSettings settings = this.googleMap.getUiSettings();
        settings.setZoomControlsEnabled(enabled);
    }

    @Override
    public final boolean isSatelliteLayerEnabled() {
        final int mapType = this.googleMap.getMapType();
        // Any type whose value has bit 2 or bit 4 set counts here; MAP_TYPE_SATELLITE is 2 and
        // MAP_TYPE_HYBRID is 4.
        return ((mapType & 2) != 0) || ((mapType & 4) != 0);
    }

    @Override
    public final void setSatelliteLayerEnabled(final boolean enabled) {
        final int currentType = this.googleMap.getMapType();
        // Only satellite and normal are set here, and the map is changed only when the type differs.
        final int mapType = enabled ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL;
        if (mapType != currentType) {
            this.googleMap.setMapType(mapType);
        }
    }

    @Override
    public final boolean toggleSatelliteLayer() {
        return true;
    }

    @Override
    public final MapOverlayItem createPathItem(final IPathMapItem path) {
        return new PolylineMapItem(path, this);
    }

    /**
     * colorToHSV fills hue, saturation and value, so this lowers the hue by 20 degrees and raises
     * the value by 0.8. For example, hue 240 with value 0.2 becomes hue 220 with value 1.0.
     */
    public static int derivePathColor(final int color) {
        final float[] hsl = new float[3];

        Color.colorToHSV(color, hsl);
        hsl[0] += -20;
        hsl[2] += 0.8F;

        return Color.HSVToColor(hsl);
    }

    @Override
    public final MapOverlayItem createIconItem(final IIconMapItem item) {
        return new MarkerMapItem(item, this);
    }

    @Override
    public final void resetMapView() {
        // ignore
    }

    public final IconRenderer getIconRenderer() {
        return this.iconRenderer;
    }

    public final int getMarkerSize() {
        return this.markerSize;
    }

    public final GoogleMap getGoogleMap() {
        return this.googleMap;
    }

    private void setMapBottomPadding(final int offsetY) {
        final View view = this.view;
        // The bottom padding is the smaller of offsetY and the view height minus markerMargin:
        // with height 1800, margin 204 and offsetY 2000 it becomes 1596. Left, top and right come
        // from a Rect that this class never changes.
        this.visibleRect.bottom = Math.min(offsetY, view.getHeight() - this.markerMargin);
        this.googleMap.setPadding(this.visibleRect.left, this.visibleRect.top, this.visibleRect.right, this.visibleRect.bottom);
    }

    @Override
    public final void onCleared() {

    }

    @Override
    public final void onActiveChanged(final boolean activeDrawer) {
        // While a drawer is active the zoom buttons are off, and the padding follows the drawer
        // height before the superclass is told.
        this.setUiEnabled(!activeDrawer);
        final int rest = this.getDrawerHeight();
        this.setMapBottomPadding(rest);

        super.onActiveChanged(activeDrawer);
    }

    @Override
    public final void onVisibilityChanged(final int height) {
        this.setMapBottomPadding(height);
        this.setUiEnabled(false);
        super.onVisibilityChanged(height);
    }

    @Override
    public final void onCameraChange(final CameraPosition position) {
        // Any change outside an animation started by applyCameraUpdate, including an immediate
        // moveCamera update, resets the controller's map.
        if (!this.animating) {
            final SurroundingController ctx = this.getController();
            if (ctx != null) {
                ctx.resetMap();
            }
        }

        if (!this.isRefocusPending()) {
            // The focus is the pixel at half the width and a third of the height. This matches the
            // centre of the area left by applyCameraUpdate's one-third bottom padding: for
            // 1080x1800 it is (540, 600), and (1800 - 600) / 2 = 600.
            final int centerX = this.view.getWidth() / 2;
            final int centerY = this.view.getHeight() / 3;
            this.scratchPoint.x = centerX;
            this.scratchPoint.y = centerY;
            final LatLng focusLatLng = this.googleMap.getProjection().fromScreenLocation(this.scratchPoint);

            final float zoom = position.zoom;
            final fiGeoPosition focusPoint = CoordinateConverter.toGeoPosition(focusLatLng);
            this.setFocus(focusPoint, zoom);
        }

        // refresh runs on every camera change, whether or not the focus was updated.
        this.refresh();
    }

    @Override
    public final void onMapClick(final LatLng latLng) {
        // A tap moves to the tapped position, and onMapLongClick routes a long press here too.
        this.moveTo(CoordinateConverter.toGeoPosition(latLng));
    }

    @Override
    public final void onMapLongClick(final LatLng latLng) {
        this.onMapClick(latLng);
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {
        if (this.isAttached()) {
            final SurroundingController controller = this.getController();
            // The map is reset first; tapping the marker that is already selected only resets it.
            controller.resetMap();

            if (!marker.equals(controller.getOverlayManager().getSelectedHandle())) {
                // The lookup key wraps the tapped marker, and MarkerMapItem equality compares only
                // markers, so it matches the overlay built for that marker.
                final IMapItem item = controller.getOverlayManager().getItem(new MarkerMapItem(marker));
                if (item != null) {
                    this.showItem(item);
                }
            }
        }

        // Always returns true, so the map's own marker handling, such as the info window and
        // centring, does not run.
        return true;
    }

    @Override
    public final void onMyLocationChange(final Location point) {
        if (this.isFollowingLocation()) {
            // This goes straight to the map instead of through applyCameraUpdate, so the padding
            // is unchanged and the animating flag is not raised for this move.
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(point.getLatitude(), point.getLongitude())));
        }
    }

    @Override
    public final MapState prepareState(final MapState state) {
        final CameraPosition position = this.googleMap.getCameraPosition();
        final float zoom = position.zoom;
        // Zoom below 13 gives mode 0, zoom from 13 up to 15 gives 1, and 15 or above gives 2; for
        // example, zoom 14.5 gives 1.
        final int mapMode = zoom < 13 ? 0 : (zoom < 15 ? 1 : 2);

        state.setZoomLevel(zoom);

        // Calculate the area covered by the map view

        final Projection projection = this.googleMap.getProjection();
        final int width = this.view.getWidth();
        final int height = this.view.getHeight();

        // Extend the area by 10% of the larger view side on each edge
        final int offX = (int) (Math.max(width, height) * .1);
        final int offY = (int) (Math.max(width, height) * .1);

        // The extremes start inverted, so the first projected corner sets all four.
        double minLat = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;
        final Point pt = new Point(0, 0);
        boolean first = true;
        // Bit 0 of x picks left or right and bit 1 picks top or bottom, so x = 0..3 visits all
        // four corners, each pushed outward; a 1080x1800 view gives an offset of 180 px.
        for (int x = 0; x < 4; x++) {
            final boolean lft = (x & 1) == 0;
            pt.x = lft ? -offX : width + offX;
            pt.y = ((x & 2) == 0) ? -offY : height + offY;
            final LatLng latlng = projection.fromScreenLocation(pt);
            // Corners the projection cannot map are skipped; if all four fail, first stays true
            // and the visible span is null.
            if (latlng == null) {
                continue;
            }

            first = false;
            minLat = Math.min(minLat, latlng.latitude);
            maxLat = Math.max(maxLat, latlng.latitude);
            minLon = Math.min(minLon, latlng.longitude);
            maxLon = Math.max(maxLon, latlng.longitude);
        }

        // Because fiGeoPosition takes longitude first, the span runs from the north-west corner
        // (minLon, maxLat) to the south-east corner (maxLon, minLat).
        final LocationSpan visible = first ? null : new LocationSpan(new fiGeoPosition(minLon, maxLat), new fiGeoPosition(maxLon, minLat));
        state.setVisibleSpan(visible);
        state.setMapFlags(mapMode);

        return state;
    }
}
