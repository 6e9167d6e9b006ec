/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * The view of a map. It draws only a plain background (no tiles, markers or lines), hands its
 * {@link GoogleMap} to getMapAsync callers once it is attached, and passes taps to the map's
 * marker and click listeners.
 */
public class MapView extends FrameLayout {

    private static final String KEY_LAT = "com.google.android.gms.maps.MapView.lat";
    private static final String KEY_LON = "com.google.android.gms.maps.MapView.lon";
    private static final String KEY_ZOOM = "com.google.android.gms.maps.MapView.zoom";

    private final GoogleMap map;
    private final GestureDetector gestures;

    public MapView(final Context context) {
        this(context, null);
    }

    public MapView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(0xFFE8E4DC);
        this.map = new GoogleMap(this);
        this.gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(final MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                map.onTap(e.getX(), e.getY(), false);
                return true;
            }

            @Override
            public void onLongPress(final MotionEvent e) {
                map.onTap(e.getX(), e.getY(), true);
            }
        });
    }

    public void onCreate(final Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            map.setCamera(CameraPosition.fromLatLngZoom(
                    new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LON)),
                    savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    /**
     * The callback gets the map on the main thread once this view is attached to a window.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(final Bundle outState) {
        final CameraPosition camera = map.getCameraPosition();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LON, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    public void onDestroy() {
        map.stopAnimation();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
