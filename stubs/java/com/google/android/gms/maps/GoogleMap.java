/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a {@link MapView}. It keeps the camera, the markers and lines added, the map type and
 * the listeners. Camera moves take effect at once; the camera listener and the animation callbacks
 * are called afterwards on the main thread, as the real map does once it has drawn the move.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<CancelableCallback> pendingCallbacks = new ArrayList<CancelableCallback>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), Projection.Frame.MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private boolean changePosted;

    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    private final Runnable cameraChanged = new Runnable() {
        @Override
        public void run() {
            changePosted = false;
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(camera);
            }
            final List<CancelableCallback> finished = new ArrayList<CancelableCallback>(pendingCallbacks);
            pendingCallbacks.clear();
            for (final CancelableCallback callback : finished) {
                callback.onFinish();
            }
        }
    };

    GoogleMap(final View view) {
        this.view = view;
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(final CameraUpdate update) {
        setCamera(update.apply(camera, frame()));
    }

    public void animateCamera(final CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(final CameraUpdate update, final CancelableCallback callback) {
        stopAnimation();
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
        setCamera(update.apply(camera, frame()));
    }

    public void stopAnimation() {
        final List<CancelableCallback> cancelled = new ArrayList<CancelableCallback>(pendingCallbacks);
        pendingCallbacks.clear();
        for (final CancelableCallback callback : cancelled) {
            callback.onCancel();
        }
    }

    public Projection getProjection() {
        return new Projection(frame());
    }

    public void setPadding(final int left, final int top, final int right, final int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    void setCamera(final CameraPosition position) {
        this.camera = CameraPosition.fromLatLngZoom(position.target,
                Math.max(Projection.Frame.MIN_ZOOM, Math.min(Projection.Frame.MAX_ZOOM, position.zoom)));
        if (!changePosted) {
            changePosted = true;
            handler.post(cameraChanged);
        }
    }

    /**
     * The view's size; before the first layout the display's size.
     */
    private Projection.Frame frame() {
        final DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        final int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        final int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        return new Projection.Frame(width, height, padding.clone(), metrics.density, camera);
    }

    // ---- content

    public Marker addMarker(final MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polyline addPolyline(final PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    /**
     * Stand-in only: the markers currently on the map, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /**
     * Stand-in only: the lines currently on the map, in the order they were added.
     */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }

    // ---- layers and settings

    public int getMapType() {
        return mapType;
    }

    public void setMapType(final int type) {
        this.mapType = type;
    }

    public void setTrafficEnabled(final boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setBuildingsEnabled(final boolean enabled) {
        this.buildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    /**
     * Needs a location permission, as on the real map.
     */
    public void setMyLocationEnabled(final boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * With the location layer on, the newest last known fix of the enabled providers.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        final LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (final String provider : manager.getProviders(true)) {
                final Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (final SecurityException e) {
            return null;
        }
        return best;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- listeners

    public void setOnCameraChangeListener(final OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMapClickListener(final OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLongClickListener(final OnMapLongClickListener listener) {
        this.mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(final OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    /**
     * A tap on the map view at the given pixel: the topmost marker under it gets the marker
     * listener, otherwise the map click listener gets the point.
     */
    void onTap(final float x, final float y, final boolean longPress) {
        final Projection.Frame frame = frame();
        for (int i = markers.size() - 1; i >= 0; i--) {
            final Marker marker = markers.get(i);
            final float[] pos = frame.toScreen(marker.getPosition());
            if (marker.hitTest(x - pos[0], y - pos[1])) {
                if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
                    return;
                }
                break;
            }
        }
        final LatLng point = frame.fromScreen(x, y);
        if (longPress) {
            if (mapLongClickListener != null) {
                mapLongClickListener.onMapLongClick(point);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
