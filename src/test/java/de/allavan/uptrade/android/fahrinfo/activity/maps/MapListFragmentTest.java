/*
 * Checks that the maps tab lists one network map whose manifest is not yet stored. Tapping the map
 * first asks for write access to external storage. Once that is granted, the map downloads behind
 * a progress dialog and opens in an image fragment. That fragment's scroll image holds a drawable,
 * and a double tap zooms it past its fitted scale. Each step waits on the result of the one before
 * it.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.storage.ResourceManager;
import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiMap;

/**
 * The maps tab lists the maps of the stand-in's "maps" file; a map is fetched when it is first
 * opened and then shown zoomable.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MapListFragmentTest {

    @Test
    public void aMapIsDownloadedWhenOpenedAndShownZoomable() throws Exception {
        // A whole launch, pause, stop and destroy cycle runs first; the checks below use a second
        // activity started from an intent.
        TestDevice.launchWithContent().pause().stop().destroy();
        // The intent names the "maps" tab, so the tab controller's current fragment is the maps
        // tab that later shows the image on top.
        final MainTabActivity activity = (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("maps", null)).get();
        final TabFragment tab = activity.getTabController().getCurrentFragment();
        final ListView maps = (ListView) activity.findViewById(R.id.list_plans);
        assertEquals(1, maps.getCount());
        final fiMap map = (fiMap) maps.getItemAtPosition(0);
        assertEquals("Network map", map.getName());
        // The manifest must be missing before the tap, so its presence afterwards proves that the
        // tap downloaded it.
        assertFalse(ResourceManager.getInstance().isResourceAvailable(map.getMapManifestPath()));

        // the first tap asks for the storage; once granted, the download runs with a progress dialog
        maps.performItemClick(null, 0, 0);
        // The tap only yields a permission request; its request code and permissions are passed
        // back to the activity below.
        final ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result callback is called directly with the request's own code, so the activity
        // carries on with the pending download.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        // The newest dialog is taken as the progress dialog; the cast assumes no other dialog
        // opened after it.
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The lambda returns the top fragment only once it is a MapImageFragment whose scroll
        // image is visible, and null otherwise.
        final MapImageFragment image = TestDevice.waitFor(() -> tab.getTopFragment() instanceof MapImageFragment
                && ((MapImageFragment) tab.getTopFragment()).getView().findViewById(R.id.scrollimage).getVisibility() == View.VISIBLE
                ? (MapImageFragment) tab.getTopFragment() : null);
        assertFalse(progress.isShowing());
        assertTrue(ResourceManager.getInstance().isResourceAvailable(map.getMapManifestPath()));
        final ScrollImageView view = (ScrollImageView) image.getView().findViewById(R.id.scrollimage);
        assertNotNull(view.getDrawable());

        // a double tap zooms in
        final float fitted = view.getScale();
        // Two taps at (100, 100): downs at t and t+100, ups at t+50 and t+150, close enough to
        // form a double tap.
        final long t = SystemClock.uptimeMillis();
        for (long down : new long[] { t, t + 100 }) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        // Idling the main looper for two seconds lets posted zoom steps run before the scale is
        // read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The message shows both scales if the zoom did not grow.
        assertTrue(view.getScale() + " > " + fitted, view.getScale() > fitted);
    }
}
