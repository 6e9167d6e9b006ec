/*
 * Robolectric tests of the map tab, started after the first-start content download. One test puts
 * the device at a position and compares the set of marker positions on the GoogleMap with the
 * entries of the stub server's network.json that lie inside the area the map asks for. It then
 * switches one sharing option off and checks that those markers leave, and taps a stop to open its
 * drawer and then its station info. The other test starts without a position and checks where the
 * camera sits, the zoom-in hint, and that no markers are shown. markers and standIn reduce every
 * position to the same four-decimal key, so the two sets compare equal whatever order the markers
 * were added in.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.StationInfoFragment;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.BottomDrawerLayout;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

/**
 * The surrounding tab from the app's start, with the device at the stop Zentrum: stops from
 * the downloaded station database and the providers' stations from the stand-in's
 * surroundingPoints answer, the provider options and a tap on a stop.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class SurroundingMapFragmentTest {

    @Test
    public void mapShowsStopsAndProviderStationsAroundThePosition() throws Exception {
        final MainTabActivity activity = openTab(48.3690, 10.8980);
        final GoogleMap map = map(activity);
        // The camera and the marker loading get time to finish before the projection is read for
        // the expected area.
        settle();
        // cantamen car-sharing stations and nextbike bike stations are the app's providers
        final Set<String> expected = standIn(activity, map, "stations", null);
        expected.addAll(standIn(activity, map, "sharing", "carsharingStation"));
        final Set<String> bikes = standIn(activity, map, "sharing", "bikeStation");
        expected.addAll(bikes);
        // A non-empty bike set is needed for the later removal to prove anything, and the device's
        // own stop must be in the area, or the tap below would hit nothing.
        assertTrue(!bikes.isEmpty() && expected.contains(key(48.3690, 10.8980)));
        // Both sides are TreeSets of keys, so markers at the same rounded position count once.
        assertEquals(expected, markers(map));

        // options: nextbike off
        shadowOf(activity).clickMenuItem(R.id.surrounding_options);
        settle();
        final ListView list = (ListView) activity.findViewById(R.id.list_options);
        // getView with a null convertView inflates a fresh row for each index, and its own click
        // handler toggles the option. The null check skips rows that have no tv_content view, and
        // startsWith lets a title carry text after the option's name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final View row = list.getAdapter().getView(i, null, list);
            final TextView title = (TextView) row.findViewById(R.id.tv_content);
            if (title != null && title.getText().toString().startsWith(getString(R.string.surrounding_option_nextbike))) {
                row.performClick();
            }
        }
        // The markers are compared only after the options screen is closed and the map has had
        // time to reload.
        activity.onBackPressed();
        settle();
        expected.removeAll(bikes);
        assertEquals(expected, markers(map));

        // a tap on the stop opens its view, and its button the station info
        tap(activity, map, new LatLng(48.3690, 10.8980));
        assertTrue(((BottomDrawerLayout) activity.findViewById(R.id.expand_layout)).isExpanded());
        assertEquals("Zentrum", ((TextView) activity.findViewById(R.id.tvSubtitle)).getText().toString());
        activity.findViewById(R.id.btn_station_info).performClick();
        settle();
        final TabFragment tab = activity.getTabController().getCurrentFragment();
        assertTrue(tab.getTopFragment() instanceof StationInfoFragment);
    }

    @Test
    public void withoutPositionTheMapShowsTheRegionAndAsksToZoomIn() throws Exception {
        // With NaN, openTab simulates no location fix at all.
        final MainTabActivity activity = openTab(Double.NaN, Double.NaN);
        final TextView hint = (TextView) activity.findViewById(R.id.tv_info_overlay);
        // waitFor keeps polling while the hint is hidden, because it treats the null it gets as
        // not yet there.
        assertEquals(getString(R.string.surrounding_zoom_no_icons),
                TestDevice.waitFor(() -> hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : null));
        final GoogleMap map = map(activity);
        // the camera is on the middle of the region's span from the settings
        final LocationSpan region = PreferenceStore.getInstance().getDefaultSpan();
        final LatLng target = map.getCameraPosition().target;
        // The tolerance is 1e-3 degrees, which is about 110 m in latitude.
        assertEquals((region.minLat + region.maxLat) / 2, target.latitude, 1e-3);
        assertEquals((region.minLon + region.maxLon) / 2, target.longitude, 1e-3);
        // The map gets a full settle first, so markers that were about to load would have shown
        // up.
        settle();
        assertTrue(map.getMarkers().isEmpty());
    }

    private static String getString(int id) {
        // Each call also writes ANDROID_ID again; here only the application's resources are
        // needed.
        return TestDevice.startApp().getString(id);
    }

    /** Starts the app, then opens its surrounding tab with the device at that position (none for NaN). */
    public static MainTabActivity openTab(double lat, double lon) throws Exception {
        // The launcher runs the content download and is then torn down, so the tab activity starts
        // on a device that has content.
        TestDevice.launchWithContent().pause().stop().destroy();
        final Application app = TestDevice.startApp();
        // The location permission is granted before any fix is simulated or the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!Double.isNaN(lat)) {
            final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            final Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(lat);
            here.setLongitude(lon);
            here.setTime(System.currentTimeMillis());
            // The GPS provider is switched on before the fix is simulated, so the fix comes from
            // an enabled provider.
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(lm).simulateLocation(here);
        }
        // The intent opens the main activity directly on its "surrounding" tab.
        return (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("surrounding", null)).get();
    }

    private static GoogleMap map(Activity activity) throws InterruptedException {
        // The array holds the map because a lambda cannot assign a local. The callback may run
        // later on the main looper, so waitFor idles that looper until it is set.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.google_mapview)).getMapAsync(m -> map[0] = m);
        return TestDevice.waitFor(() -> map[0]);
    }

    /** Runs the main looper with its clock for 4 s, while the app's requests go on. */
    public static void settle() throws InterruptedException {
        // 40 rounds of 100 ms of looper clock make 4 s. The 50 ms real sleeps give background
        // threads time to answer between rounds.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static String key(double lat, double lon) {
        // Rounding to four decimals absorbs float noise, so 48.36904 and 48.36896 both give
        // 48.3690.
        return String.format("%.4f,%.4f", lat, lon);
    }

    private static Set<String> markers(GoogleMap map) {
        final Set<String> result = new TreeSet<>();
        for (Marker m : map.getMarkers()) {
            result.add(key(m.getPosition().latitude, m.getPosition().longitude));
        }
        return result;
    }

    /**
     * The positions of the stand-in's data in the box the map asks for: the view's area and a
     * tenth of its longer side around it.
     */
    private static Set<String> standIn(Activity activity, GoogleMap map, String list, String kind) throws Exception {
        final View view = activity.findViewById(R.id.google_mapview);
        // Integer division floors the margin; for a view 822 px wide and 1500 px high it is 150
        // px.
        final int margin = Math.max(view.getWidth(), view.getHeight()) / 10;
        // Negative screen points lie outside the view, so nw and se span the view plus the margin
        // on every side.
        final LatLng nw = map.getProjection().fromScreenLocation(new Point(-margin, -margin));
        final LatLng se = map.getProjection().fromScreenLocation(new Point(view.getWidth() + margin, view.getHeight() + margin));
        final JsonObject network;
        try (InputStreamReader in = new InputStreamReader(SurroundingMapFragmentTest.class.getResourceAsStream("/stubserver/network.json"), StandardCharsets.UTF_8)) {
            network = JsonParser.parseReader(in).getAsJsonObject();
        }
        final Set<String> result = new TreeSet<>();
        for (JsonElement e : network.getAsJsonArray(list)) {
            final JsonObject o = e.getAsJsonObject();
            final double lat = o.get("lat").getAsDouble(), lon = o.get("lon").getAsDouble();
            // The north-west corner has the larger latitude and the smaller longitude, so the
            // bounds are se.latitude to nw.latitude and nw.longitude to se.longitude. Entries
            // lying exactly on an edge are left out.
            if ((kind == null || kind.equals(o.get("kind").getAsString()))
                    && lat > se.latitude && lat < nw.latitude && lon > nw.longitude && lon < se.longitude) {
                result.add(key(lat, lon));
            }
        }
        return result;
    }

    /** Taps the map view a little above the point, where a marker anchored on it is drawn. */
    private static void tap(Activity activity, GoogleMap map, LatLng point) throws InterruptedException {
        final View view = activity.findViewById(R.id.google_mapview);
        final LatLng nw = map.getProjection().fromScreenLocation(new Point(0, 0));
        final LatLng se = map.getProjection().fromScreenLocation(new Point(view.getWidth(), view.getHeight()));
        // Screen coordinates come from linear interpolation between the corners; a longitude
        // halfway between nw and se gives x equal to half the width.
        final float x = (float) ((point.longitude - nw.longitude) / (se.longitude - nw.longitude) * view.getWidth());
        // The 10 px are taken off y to move the touch upward, onto the marker's icon above its
        // anchor.
        final float y = (float) ((nw.latitude - point.latitude) / (nw.latitude - se.latitude) * view.getHeight()) - 10;
        final long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
