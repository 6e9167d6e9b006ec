/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Converts between screen pixels of the map view and coordinates for the camera at the time it
 * was made (Web Mercator, 256 dp tiles, the camera target in the middle of the padded area).
 */
public final class Projection {

    private final Frame frame;

    Projection(final Frame frame) {
        this.frame = frame;
    }

    public LatLng fromScreenLocation(final Point point) {
        return frame.fromScreen(point.x, point.y);
    }

    public VisibleRegion getVisibleRegion() {
        final LatLng nearLeft = frame.fromScreen(0, frame.height);
        final LatLng nearRight = frame.fromScreen(frame.width, frame.height);
        final LatLng farLeft = frame.fromScreen(0, 0);
        final LatLng farRight = frame.fromScreen(frame.width, 0);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(nearLeft, farRight));
    }

    /**
     * Size, padding and camera of the map view.
     */
    static final class Frame {
        static final float MIN_ZOOM = 2;
        static final float MAX_ZOOM = 21;

        final int width;
        final int height;
        final int[] padding;
        final float density;
        final CameraPosition camera;

        Frame(final int width, final int height, final int[] padding, final float density,
                final CameraPosition camera) {
            this.width = width;
            this.height = height;
            this.padding = padding;
            this.density = density;
            this.camera = camera;
        }

        private double worldSize(final float zoom) {
            return 256 * density * Math.pow(2, zoom);
        }

        private static double worldX(final LatLng p) {
            return (p.longitude + 180) / 360;
        }

        private static double worldY(final LatLng p) {
            final double lat = Math.max(-85.05112878, Math.min(85.05112878, p.latitude));
            final double sin = Math.sin(Math.toRadians(lat));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        private static LatLng fromWorld(final double x, final double y) {
            final double cy = Math.max(0, Math.min(1, y));
            final double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * cy))));
            return new LatLng(lat, x * 360 - 180);
        }

        private double centerX() {
            return padding[0] + (width - padding[0] - padding[2]) / 2.0;
        }

        private double centerY() {
            return padding[1] + (height - padding[1] - padding[3]) / 2.0;
        }

        LatLng fromScreen(final double px, final double py) {
            final double size = worldSize(camera.zoom);
            final double x = worldX(camera.target) + (px - centerX()) / size;
            final double y = worldY(camera.target) + (py - centerY()) / size;
            return fromWorld(x, y);
        }

        float[] toScreen(final LatLng p) {
            final double size = worldSize(camera.zoom);
            double dx = worldX(p) - worldX(camera.target);
            if (dx > 0.5) {
                dx -= 1;
            } else if (dx < -0.5) {
                dx += 1;
            }
            final double dy = worldY(p) - worldY(camera.target);
            return new float[]{(float) (centerX() + dx * size), (float) (centerY() + dy * size)};
        }

        /**
         * The camera that shows the whole box inside the view less the padding on each side.
         */
        CameraPosition fit(final LatLngBounds bounds, final int boxPadding) {
            final double x1 = worldX(bounds.southwest);
            double x2 = worldX(bounds.northeast);
            if (x2 < x1) {
                x2 += 1;
            }
            final double y1 = worldY(bounds.northeast);
            final double y2 = worldY(bounds.southwest);
            final double w = Math.max(1, width - padding[0] - padding[2] - 2 * boxPadding);
            final double h = Math.max(1, height - padding[1] - padding[3] - 2 * boxPadding);
            final double zx = x2 > x1 ? log2(w / (256 * density * (x2 - x1))) : MAX_ZOOM;
            final double zy = y2 > y1 ? log2(h / (256 * density * (y2 - y1))) : MAX_ZOOM;
            final float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zx, zy)));
            return CameraPosition.fromLatLngZoom(fromWorld((x1 + x2) / 2, (y1 + y2) / 2), zoom);
        }

        private static double log2(final double v) {
            return Math.log(v) / Math.log(2);
        }
    }
}
