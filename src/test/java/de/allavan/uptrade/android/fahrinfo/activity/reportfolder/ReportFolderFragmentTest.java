/*
 * Exercises the reports tab against the report service. The first visit loads every report into
 * the database, a second visit must find nothing new or changed, opening a report marks it seen
 * and its link opens a web page screen, and a changed report path leads to the failure toast. One
 * listener logs each loader outcome in updates in arrival order: a failure as the string "failed",
 * a success as its UpdateStats. Tests therefore wait on the log's size and index into it. Setup
 * clears the loader's updating state and the stored reports and registers the listener; teardown
 * removes it from the shared loader.
 */
package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.storage.PageFragment;
import app.storage.PreferenceStore;
import app.storage.ReportDatabase;
import app.storage.ResourceManager;
import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.WebPageFragment;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * The reports tab against the transit stand-in's reportFolder service (reports.json).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ReportFolderFragmentTest {

    /**
     * Log of loader outcomes, in the order the callbacks arrive.
     */
    private final List<Object> updates = new ArrayList<>();

    /**
     * Progress calls are ignored, so only completed updates enter the log.
     */
    private final ReportUpdateListener listener = new ReportUpdateListener() {
        @Override
        public void onFailed() {
            updates.add("failed");
        }

        @Override
        public void onReportsUpdated(UpdateStats stats) {
            updates.add(stats);
        }

        @Override
        public void onProgress(int tab) {
        }
    };

    @Before
    public void listen() {
        // Robolectric keeps the app's singletons from test to test; start as a fresh install does
        ReportLoader.clearUpdating();
        // The first test expects six new reports, so no reports may be left over from an earlier
        // test.
        ReportDatabase.getInstance().deleteReportsNotIn(null, -1);
        // The listener is registered before any activity starts, so the first update cannot be
        // missed.
        ReportLoader.getInstance().listeners.add(listener);
    }

    @After
    public void stopListening() {
        // Without this, the shared loader would keep feeding a finished test's log.
        ReportLoader.getInstance().listeners.remove(listener);
    }

    @Test
    public void showsTheReportsKeepsTheReadStateAndAsksOnlyForNewOnes() throws Exception {
        // A first launch brings in the content; the reports tab is then opened by its tab name in
        // a new activity.
        TestDevice.launchWithContent().pause().stop().destroy();
        final ActivityController<? extends Activity> first = TestDevice.start(MainTabActivity.createIntent("reports", null));
        // The first logged outcome must be a success with six new reports; a "failed" entry here
        // would make the cast throw.
        assertEquals(6, ((UpdateStats) TestDevice.waitFor(() -> updates.isEmpty() ? null : updates.get(0))).numNew);
        // news, live faults and the current and planned deviations (the past one is not sent)
        assertEquals(Arrays.asList("D-3"), ids(ReportLoader.TAB_TRAFFIC));
        // One traffic, one future, two live and two news reports add up to the six new ones.
        assertEquals(Arrays.asList("D-1"), ids(ReportLoader.TAB_FUTURE));
        assertEquals(Arrays.asList("L-1", "L-2"), ids(ReportLoader.TAB_LIVE));
        assertEquals(Arrays.asList("N-1", "N-2"), ids(ReportLoader.TAB_NEWS));
        // The activity is destroyed so that the next start is a new visit that runs its own
        // update.
        first.pause().stop().destroy();

        // the next visit sends the stored ids: nothing new comes, nothing is dropped
        final MainTabActivity activity = (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("reports", null)).get();
        // The second entry in the log belongs to the second visit.
        final UpdateStats second = (UpdateStats) TestDevice.waitFor(() -> updates.size() < 2 ? null : updates.get(1));
        assertEquals(0, second.numNew);
        assertEquals(0, second.numChanged);
        // Still six stored reports, so the second update dropped none.
        assertEquals(6, ReportDatabase.getInstance().getReportIds().size());
        final TabFragment tab = activity.getTabController().getCurrentFragment();
        // The folder is the top screen of the current tab.
        final ReportFolderFragment folder = (ReportFolderFragment) tab.getTopFragment();
        // The folder's pages are child fragments that appear later, so polling continues until the
        // traffic page exists and has rows.
        final ListView current = TestDevice.waitFor(() -> {
            final ListView list = list(folder, ReportLoader.TAB_TRAFFIC);
            return list != null && list.getCount() > 0 ? list : null;
        });
        assertEquals(1, current.getCount());
        assertEquals(1, list(folder, ReportLoader.TAB_FUTURE).getCount());

        // opening a report marks it read in the database and shows its text and link
        assertFalse(ReportDatabase.getInstance().getFolderReports(ReportLoader.TAB_TRAFFIC).get(0).getSeen());
        // Clicking the first traffic row opens its detail and is expected to set its seen flag.
        current.performItemClick(null, 0, 0);
        // Runs the work the click posted before the database and the detail are read.
        ShadowLooper.idleMainLooper();
        assertTrue(ReportDatabase.getInstance().getFolderReports(ReportLoader.TAB_TRAFFIC).get(0).getSeen());
        final ListView detail = (ListView) ((ReportDetailFragment) tab.getTopFragment()).getView();
        // The message and the link are read from the last two rows, counted from the end, so
        // header rows in front of them do not shift the indices.
        final int rows = detail.getAdapter().getCount();
        final TextView message = (TextView) detail.getAdapter().getView(rows - 2, null, detail).findViewById(R.id.tv_text);
        assertTrue(message.getText().toString().startsWith("Because of road works"));
        ((ViewGroup) detail.getAdapter().getView(rows - 1, null, detail)).getChildAt(0).performClick();
        // Lets the link's page screen come up before it is read.
        ShadowLooper.idleMainLooper();
        final Fragment link = tab.getTopFragment();
        assertTrue(link instanceof WebPageFragment);
        // The PDF link arrives wrapped in an embedding viewer address, so the document is shown
        // inside the web page screen.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://www.transit.example/notices/klinikum.pdf",
                link.getArguments().getString(WebPageFragment.urlKey));
    }

    @Test
    public void aRefusedRequestGivesTheFailureMessage() throws Exception {
        // new content moves the report folder to a path the transit server does not serve
        final ActivityController<? extends Activity> start = TestDevice.launchWithContent();
        // The downloaded settings text is kept so that it can be served back changed, and restored
        // afterwards.
        final String settings = new String(Files.readAllBytes(Paths.get(ResourceManager.getInstance().getResourcePath("settings"))), StandardCharsets.UTF_8);
        // Lets the launch's own downloads finish before the served settings change.
        TestDevice.waitForBackgroundWork();
        // Only the report path changes, from reportFolder.json to reportArchive.json.
        TestDevice.serveContent("settings", settings.replace("reportFolder.json", "reportArchive.json"));
        try {
            // Pausing and resuming leads to the new settings being fetched; the poll below waits
            // until the stored report path holds the new name.
            start.pause().resume();
            // String.valueOf turns a missing preference into "null", so the poll keeps going
            // without throwing.
            TestDevice.waitFor(() -> String.valueOf(PreferenceStore.getInstance().get(PreferenceStore.KEY_REPORT_FOLDER)).contains("reportArchive") ? Boolean.TRUE : null);
            start.pause().stop().destroy();
            final Activity activity = TestDevice.start(MainTabActivity.createIntent("reports", null)).get();
            // The log is empty at this point thanks to setup, so its first entry must be this
            // visit's failure.
            assertEquals("failed", TestDevice.waitFor(() -> updates.isEmpty() ? null : updates.get(0)));
            assertEquals(activity.getString(R.string.ReportFolder_updatefailed_toast), ShadowToast.getTextOfLatestToast());
        } finally {
            // The usual settings are served again even when an assertion fails, so later tests see
            // them.
            TestDevice.serveContent("settings", settings);
        }
    }

    /**
     * Returns null while no page of that type is attached; callers poll until it is.
     */
    private static ListView list(ReportFolderFragment folder, int type) {
        for (Fragment f : folder.getChildFragmentManager().getFragments()) {
            // A page is matched by its type, compared against the ReportLoader.TAB_ values.
            if (f instanceof PageFragment && ((PageFragment) f).getType() == type) {
                return ((PageFragment) f).getListView();
            }
        }
        return null;
    }

    /**
     * Ids in the order the database returns them for the tab, which the expected lists compare
     * against position by position.
     */
    private static List<String> ids(int tab) {
        final List<String> ids = new ArrayList<>();
        for (ReportItem item : ReportDatabase.getInstance().getFolderReports(tab)) {
            ids.add(item.getReport().getReportId());
        }
        return ids;
    }
}
