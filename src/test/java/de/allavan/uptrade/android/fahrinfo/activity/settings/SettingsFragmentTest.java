/*
 * Checks the settings tab through the app's own screens. The first test reads the defaults through
 * two helpers, connections and firstDeparture, each of which starts a tab activity, runs a search,
 * reads the result and finishes the activity. It then changes two choices in the Search group and
 * clears SettingsManager's static instance by reflection, so that the next reads start the way a
 * new process would, and reads again. The second test checks the mail intent inside the feedback
 * chooser and compares the file the imprint's web view loaded with a bundled resource. row and
 * choose act on the list of whichever settings screen is on top of the tab.
 */
package de.allavan.uptrade.android.fahrinfo.activity.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableFragment;
import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragmentTest;
import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragment;
import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.WebPageFragment;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.DepartureAdapter;
import app.storage.MonitorFragment;
import app.storage.PointDatabase;

/**
 * The settings tab. The search group's choices change the connection screen and the
 * departure monitor and outlive the process; the imprint and the feedback mail come from the
 * downloaded content and settings.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SettingsFragmentTest {

    @Test
    public void searchChoicesChangeTheConnectionsAndDeparturesAndOutliveARestart() throws Exception {
        // A first launch brings in the content; every screen after it is started by intent with a
        // tab name.
        TestDevice.launchWithContent().pause().stop().destroy();
        // A user taps the screen: the window is in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Defaults: the graphic timetable, and minutes until departure (or the time when further off).
        assertNotNull(connections().findViewById(R.id.graphic_timetable));
        // By default a departure shows a prefixed time and no delay; the same departure reads
        // "17:28\n+ 4 min" once the choice is changed.
        assertEquals("at 17:28", firstDeparture());

        final MainTabActivity settings = (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("settings", null)).get();
        // Opens the Search group; idling lets its screen come up on top before choose looks up its
        // rows.
        row(settings, 0).performClick(); // "Search"
        ShadowLooper.idleMainLooper();
        // Each choice picks option 1 of its dialog.
        choose(settings, 0, 1); // graphical timetable: "List only"
        choose(settings, 1, 1); // departure times: "Scheduled time and delay"
        // The row shows its title, its summary and the selected option, on three lines.
        assertEquals("Graphical timetable\nShow connections as a graphical overview\nSelected: List only", text(row(settings, 0)));
        // The settings activity is finished before the next tab activity starts.
        settings.finish();

        // A new process starts with a new SettingsManager, which reads what was stored.
        final Field instance = SettingsManager.class.getDeclaredField("instance");
        // The field is private and static, so access has to be enabled and null is passed as the
        // object.
        instance.setAccessible(true);
        instance.set(null, null);
        // The same search runs again, now with the choices read back from storage.
        final View list = connections();
        assertNull(list.findViewById(R.id.graphic_timetable));
        // The list overview must hold rows, so the list layout is in use and not just an empty
        // view.
        assertTrue(((ListView) list.findViewById(R.id.list_overview)).getAdapter().getCount() > 0);
        // Tram 2 runs 4 minutes late (the stand-in's live report).
        assertEquals("17:28\n+ 4 min", firstDeparture());
    }

    @Test
    public void imprintShowsTheDownloadedPageAndFeedbackWritesToTheConfiguredAddress() throws Exception {
        // A first launch brings in the content, which includes the imprint page and the feedback
        // address.
        TestDevice.launchWithContent().pause().stop().destroy();
        final MainTabActivity settings = (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("settings", null)).get();

        row(settings, 4).performClick(); // "Send feedback"
        // Feedback goes through a chooser, and the mail is the intent the chooser wraps.
        final Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // The address of "feedbackEmail" in the stand-in's settings.
        assertArrayEquals(new String[] {"feedback@transit.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The imprint row opens a web page screen on top of the settings tab.
        row(settings, 5).performClick(); // "Imprint"
        ShadowLooper.idleMainLooper();
        final Fragment page = settings.getTabController().getCurrentFragment().getTopFragment();
        assertEquals(WebPageFragment.class, page.getClass());
        assertEquals("Imprint", settings.getSupportActionBar().getTitle());
        final String url = shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
        final byte[] standIn = SettingsFragmentTest.class.getResourceAsStream("/stubserver/content/impress.html").readAllBytes();
        // The stored page must match the bundled imprint byte for byte once decoded as UTF-8.
        assertEquals(new String(standIn, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8));
    }

    /** The row at the position in the settings screen shown on top of the settings tab. */
    private static View row(MainTabActivity activity, int position) {
        // Whichever screen is on top of the tab: the main settings list or the group opened from
        // it.
        final Fragment top = activity.getTabController().getCurrentFragment().getTopFragment();
        final ListView list = (ListView) top.getView().findViewById(R.id.list_adjustments);
        // A fresh row is built for the position, so it can be clicked or read without scrolling
        // the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    /** Opens the choice dialog of the row, picks the option and confirms it. */
    private static void choose(MainTabActivity activity, int position, int option) {
        row(activity, position).performClick();
        // The most recent dialog is the one this click opened.
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        final ListView options = dialog.getListView();
        // Taps the option's row, then confirms it with the positive button.
        options.getAdapter().getView(option, null, options).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by confirming, so the row shows the new selection when read next.
        ShadowLooper.idleMainLooper();
    }

    /** Searches Lindenweg to Ostbahnhof in the timetable tab and returns the connection screen. */
    private static View connections() throws Exception {
        // Each call starts its own timetable activity, which reads the settings as they are stored
        // at that moment.
        final MainTabActivity activity = (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("timetable", null)).get();
        final TimetableSearchFragment search = (TimetableSearchFragment) activity.getTabController().getCurrentFragment();
        // The two search rows are set straight from the point database, bypassing the typed input.
        search.setPointForRow(PointDatabase.getInstance().getPoint("1004", 0), 0);
        search.setPointForRow(PointDatabase.getInstance().getPoint("1010", 0), 1);
        search.getView().findViewById(R.id.btn_search).performClick();
        // Polls until the top screen is a timetable that holds at least one trip.
        final TimetableFragment result = TestDevice.waitFor(() -> search.getTopFragment() instanceof TimetableFragment
                && ((TimetableFragment) search.getTopFragment()).getTimetable().getTripCount() > 0
                ? (TimetableFragment) search.getTopFragment() : null);
        // The view is taken before finish, so that the caller can still inspect it.
        final View view = result.getView();
        activity.finish();
        return view;
    }

    /** The time shown for the first departure at Hauptbahnhof tomorrow from 17:30 in the monitor tab. */
    private static String firstDeparture() throws Exception {
        // Each call starts its own monitor activity, so the departure display follows the stored
        // setting.
        final MainTabActivity activity = (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("monitor", null)).get();
        final MonitorFragment monitor = (MonitorFragment) activity.getTabController().getCurrentFragment();
        final TextView input = (TextView) monitor.getView().findViewById(R.id.searchrow_station).findViewById(R.id.tv_autocomplete);
        input.setText("Hbf");
        // The time menu item opens the time chooser, which chooseTime fills with tomorrow at
        // 17:30, a date and time that always lie ahead.
        shadowOf(activity).clickMenuItem(R.id.timetable_search_time);
        TimetableSearchFragmentTest.chooseTime(monitor, LocalDate.now().plusDays(1), 17, 30);
        // The editor action starts the search for the typed station.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = (ListView) monitor.getView().findViewById(R.id.lst_stationmonitor_output);
        // Only a DepartureAdapter with rows counts; an adapter of any other type keeps the poll
        // going.
        TestDevice.waitFor(() -> list.getAdapter() instanceof DepartureAdapter && list.getAdapter().getCount() > 0 ? Boolean.TRUE : null);
        // The first departure's time text, with the line break kept, is what the callers compare.
        final String shown = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_time)).getText().toString();
        activity.finish();
        return shown;
    }
}
