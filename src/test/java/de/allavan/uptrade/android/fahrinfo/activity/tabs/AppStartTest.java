package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.storage.PreferenceStore;
import app.storage.ResourceManager;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * The start as Android does it: the Application from the manifest, then the launcher activity from
 * its launcher intent; then every drawer entry in turn. Saves a picture of each screen under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStartTest {

    @Test
    public void launcherShowsTheFirstTabAndTheDrawerOpensEveryTab() throws Exception {
        final Application app = TestDevice.startApp();
        assertTrue(app instanceof EosApplication);

        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = start(launch);
        Activity activity = controller.get();
        assertEquals("timetable", ((MainTabActivity) activity).getTabController().getCurrentTabName());
        save(activity, "start");

        // First start: the app asks to download its content from the resource server.
        final AlertDialog question = (AlertDialog) waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ResourceManager.getInstance().isResourceAvailable("points")
                && PreferenceStore.getInstance().get(PreferenceStore.SERVER_URLS) != null ? Boolean.TRUE : null);

        final int entries = drawer(activity).getCount();
        for (int i = 0; i < entries; i++) {
            final ListView drawer = drawer(activity);
            final TabItem tab = (TabItem) drawer.getItemAtPosition(i);
            drawer.performItemClick(null, i, i);
            ShadowLooper.idleMainLooper();
            final Intent next = shadowOf(app).getNextStartedActivity();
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
            controller = start(next);
            final Activity shown = controller.get();
            if (tab.isFragmentless()) {
                // The tab starts its own activity, such as the ticket shop.
                final Intent own = shadowOf(app).getNextStartedActivity();
                assertNotNull(tab.tabId, own);
                save(start(own).get(), tab.tabId);
            } else {
                assertEquals(tab.tabId, ((MainTabActivity) shown).getTabController().getCurrentTabName());
                assertNotNull(tab.tabId, ((MainTabActivity) shown).getTabController().getCurrentFragment().getView());
                save(shown, tab.tabId);
            }
            activity = shown;
        }
    }

    /**
     * Runs the main looper while the app's background work goes on, until the value is there.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            final T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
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
