/*
 * Starts the app with its content, picks drawer entries by tab id, starts the intent the drawer
 * produced and inspects the fragment on top of the opened tab. A "webview" entry yields a
 * WebPageFragment with its URL argument. A "list" entry yields a MoreMenuFragment whose rows start
 * an app by its scheme, show an install prompt when no activity can take that intent, or open a
 * link.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.WebPageFragment;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabItem;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * The drawer's "more" entries from the stand-in's "menu" file (content/menu.json).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MoreMenuFragmentTest {

    @Test
    public void menuEntriesOpenTheirListPageAppAndLink() throws Exception {
        final Activity start = TestDevice.launchWithContent().get();

        // a "webview" entry opens its page as a tab
        final Fragment fares = open(choose(start, "more.fares"));
        assertTrue(fares instanceof WebPageFragment);
        assertEquals("https://www.transit.example/fares.html", fares.getArguments().getString(WebPageFragment.urlKey));

        // a "list" entry shows its sub-entries; they open an app by its schema and a link in the browser
        final MoreMenuFragment service = (MoreMenuFragment) open(choose(start, "more.service"));
        final ListView entries = (ListView) service.getView();
        assertEquals("Lost and found", entries.getItemAtPosition(0));
        assertEquals("Bike rental app", entries.getItemAtPosition(1));
        // performItemClick takes a position and an id, here both 1, which is the app entry.
        entries.performItemClick(null, 1, 1);
        // getNextStartedActivity hands over the intent recorded by the last start and removes it
        // from the queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("nextbike-example", next.getData().getScheme());
        // without the app, the install prompt names it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        entries.performItemClick(null, 1, 1);
        assertEquals(start.getString(R.string.missingapp_dlg_msg, "nextbike"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Checks are turned off again so that the link row's start is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        entries.performItemClick(null, 0, 0);
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://www.transit.example/lost-and-found.html", next.getDataString());
    }

    /** Taps the drawer entry of the tab; the drawer starts the main screen with that tab. */
    private static Intent choose(Activity activity, String tabId) {
        final ListView drawer = (ListView) activity.findViewById(R.id.drawer_listview);
        for (int i = 0; i < drawer.getCount(); i++) {
            // Drawer rows are TabItem objects matched by tabId; the first match is clicked.
            if (((TabItem) drawer.getItemAtPosition(i)).tabId.equals(tabId)) {
                drawer.performItemClick(null, i, i);
                // Idling runs the drawer's posted start before the intent is read, and an unknown
                // id falls through to the AssertionError below.
                ShadowLooper.idleMainLooper();
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no drawer entry " + tabId);
    }

    private static Fragment open(Intent intent) throws Exception {
        final MainTabActivity shown = (MainTabActivity) TestDevice.start(intent).get();
        return shown.getTabController().getCurrentFragment().getTopFragment();
    }
}
