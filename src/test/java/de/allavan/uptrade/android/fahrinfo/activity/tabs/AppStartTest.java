package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * The start as Android does it: the Application from the manifest, then the launcher activity from
 * its launcher intent with the first-start content download; then every drawer entry in turn.
 * Saves a picture of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStartTest {

    @Test
    public void launcherShowsTheFirstTabAndTheDrawerOpensEveryTab() throws Exception {
        ActivityController<? extends Activity> controller = TestDevice.launchWithContent();
        assertTrue(RuntimeEnvironment.getApplication() instanceof EosApplication);
        Activity activity = controller.get();
        assertEquals("timetable", ((MainTabActivity) activity).getTabController().getCurrentTabName());
        save(activity, "start");

        final int entries = drawer(activity).getCount();
        for (int i = 0; i < entries; i++) {
            final ListView drawer = drawer(activity);
            final TabItem tab = (TabItem) drawer.getItemAtPosition(i);
            drawer.performItemClick(null, i, i);
            ShadowLooper.idleMainLooper();
            final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                continue; // the entry of the tab already shown
            }
            if (next.getComponent() == null) {
                // A "more" entry that leaves the app, such as a link for the browser.
                assertEquals(tab.tabId, Intent.ACTION_VIEW, next.getAction());
                continue;
            }
            // The drawer's intent clears the task down to the new tab's activity.
            controller.pause().stop().destroy();
            controller = TestDevice.start(next);
            final MainTabActivity shown = (MainTabActivity) controller.get();
            if (tab.isFragmentless()) {
                // The tab starts its own activity, such as the ticket shop.
                final Intent own = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertNotNull(tab.tabId, own);
                save(TestDevice.start(own).get(), tab.tabId);
            } else {
                assertEquals(tab.tabId, shown.getTabController().getCurrentTabName());
                assertNotNull(tab.tabId, shown.getTabController().getCurrentFragment().getView());
                save(shown, tab.tabId);
            }
            activity = shown;
        }
    }

    private static ListView drawer(Activity activity) {
        return (ListView) activity.findViewById(R.id.drawer_listview);
    }

    private static void save(Activity activity, String name) throws IOException {
        final View root = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
