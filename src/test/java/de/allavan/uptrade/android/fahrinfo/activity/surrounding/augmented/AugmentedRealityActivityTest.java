/*
 * Checks the augmented-reality station finder end to end. The surroundings map tab opens at a
 * fixed coordinate, and the finder is launched from its menu with the camera permission granted
 * and a rotation-vector sensor present. One location and one rotation event then fix where the
 * device stands and which way it faces. A frame drawn through a GL proxy makes the renderer build
 * its points of interest, which are compared with stations computed separately from network.json
 * by distance and bearing. A touch in the middle of the screen returns the stations within 10
 * degrees of BEARING, and feeding that result back must open the map's drawer on the first of
 * them.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import app.storage.MapsServices;
import app.storage.SurroundingMapFragmentTest;
import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.BottomDrawerLayout;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * The augmented-reality station finder, opened from the surroundings map's menu: the device
 * stands between Zentrum and Marktplatz, held upright and turned to a bearing; a touch in the
 * middle of the screen returns the stations in front of it, and the map shows the first of them
 * in its drawer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AugmentedRealityActivityTest {

    /**
     * Degrees clockwise from north, the convention Location.bearingTo uses.
     */
    private static final int BEARING = 115;

    @Test
    public void touchReturnsTheStationsInFrontOfTheBearingToTheMap() throws Exception {
        final MainTabActivity map = SurroundingMapFragmentTest.openTab(48.3700, 10.8990);
        SurroundingMapFragmentTest.settle();
        // The permission and the sensor are set up before the finder starts, so that it finds both
        // when it starts.
        final Application app = TestDevice.startApp();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        // A true result means the menu item was handled and the finder's start was requested.
        assertTrue(shadowOf(map).clickMenuItem(R.id.surrounding_augmented_reality));
        final Intent opened = shadowOf(map).getNextStartedActivity();
        final AugmentedRealityActivity ar = (AugmentedRealityActivity) TestDevice.start(opened).get();

        final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Reuses the last known GPS fix, stamped with the current time before it is sent.
        final Location here = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // Runs the location callbacks on the main thread.
        ShadowLooper.idleMainLooper();
        // upright (turned 90 degrees about east), then turned clockwise to the bearing about up
        final double half = Math.toRadians(-BEARING) / 2, r = Math.sqrt(0.5);
        // Quaternion for a turn of -BEARING about up applied after 90 degrees about east: (0,0,sin
        // h,cos h) times (r,0,0,r) gives (r cos h, r sin h, r sin h, r cos h), the {c, s, s, c}
        // below. The angle is negative because turning clockwise seen from above is a negative
        // turn about up. For 115 degrees, h is -57.5 degrees, so c is about 0.380 and s about
        // -0.596.
        final float c = (float) (Math.cos(half) * r), s = (float) (Math.sin(half) * r);
        // Sent after the finder started, so its sensor listener already receives it.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(rotation).setValues(new float[] {c, s, s, c}).build());

        // a frame as the GL thread draws it (no GL on the host)
        final View view = ar.findViewById(R.id.surfaceview);
        // Every call on the proxy does nothing and returns null, which is enough for the
        // renderer's drawing calls.
        final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
        // The size comes from the laid-out view, set by the screen qualifiers of the class config.
        ar.renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        ar.renderer.onDrawFrame(gl);
        // An offset is at most 180 degrees, so this is every station within 1000 m, whatever its
        // direction.
        assertEquals(stations(here, 1000, 180), keys(ar.renderer.pois));

        final long t = SystemClock.uptimeMillis();
        // A single down event in the middle of the view is the touch that ends the finder.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        assertTrue(ar.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ar).getResultCode());
        final List<AugmentedRealityPOI> touched = shadowOf(ar).getResultIntent().getParcelableArrayListExtra(MapsServices.AR_RESULT_KEY);
        // Only stations within 10 degrees of BEARING count as being in front of the device.
        final Set<String> ahead = stations(here, 1000, 10);
        // A non-empty set keeps the equality from passing with nothing found on either side.
        assertTrue(!ahead.isEmpty());
        assertEquals(ahead, keys(touched));

        // back on the map, the first of them is shown as a tap on its marker shows it
        shadowOf(map).receiveResult(opened, shadowOf(ar).getResultCode(), shadowOf(ar).getResultIntent());
        // Lets the map handle the result before its drawer is read.
        SurroundingMapFragmentTest.settle();
        assertTrue(((BottomDrawerLayout) map.findViewById(R.id.expand_layout)).isExpanded());
        // The drawer's subtitle shows the name of the first station returned.
        assertEquals(touched.get(0).getStationPoint().getName(), ((TextView) map.findViewById(R.id.tvSubtitle)).getText().toString());
    }

    private static Set<String> keys(List<AugmentedRealityPOI> pois) {
        final Set<String> result = new TreeSet<>();
        for (AugmentedRealityPOI poi : pois) {
            // Positions rounded to four decimals in a sorted set, so order does not matter.
            result.add(String.format("%.4f,%.4f", poi.location.getLatitude(), poi.location.getLongitude()));
        }
        return result;
    }

    /** The stand-in's stations within the distance whose bearing is at most that far from BEARING. */
    private static Set<String> stations(Location here, float meters, int degrees) throws Exception {
        final JsonObject network;
        try (InputStreamReader in = new InputStreamReader(AugmentedRealityActivityTest.class.getResourceAsStream("/stubserver/network.json"), StandardCharsets.UTF_8)) {
            // The station list is read from the same network.json resource the app's data comes
            // from.
            network = JsonParser.parseReader(in).getAsJsonObject();
        }
        final Set<String> result = new TreeSet<>();
        for (JsonElement e : network.getAsJsonArray("stations")) {
            final Location station = new Location("");
            station.setLatitude(e.getAsJsonObject().get("lat").getAsDouble());
            station.setLongitude(e.getAsJsonObject().get("lon").getAsDouble());
            // Maps the difference into 0..180. For example, a bearing of -170 gives -285, Java's %
            // keeps that sign, adding 540 gives 255, % 360 leaves 255, and subtracting 180 gives
            // 75.
            final double off = Math.abs(((here.bearingTo(station) - BEARING) % 360 + 540) % 360 - 180);
            // The distance limit is strict, while the angle limit includes its edge.
            if (here.distanceTo(station) < meters && off <= degrees) {
                result.add(String.format("%.4f,%.4f", station.getLatitude(), station.getLongitude()));
            }
        }
        return result;
    }
}
