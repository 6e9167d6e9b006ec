/*
 * Drives the monitor tab through its views as a user would: openMonitor starts the main screen on
 * the monitor tab, and departures types a stop, picks a day and time, triggers the keyboard's
 * search action and reads back the first rows as "time | line | destination" strings. The tests
 * compare these strings with the served timetable. They also check what happens with an empty stop
 * and with an unknown stop, and that options accepted on the options screen are still in force
 * after the tab is started again.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragmentTest;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationEvent;

/**
 * The monitor tab shows the departures of a stop at a chosen time, as the stand-in's
 * timetable (stubs/server/stubserver/network.json) has them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MonitorFragmentTest {

    /**
     * At Hauptbahnhof from 17:30, the 17:22 tram is expected at 17:26 and is left out. The 17:28
     * tram, expected at 17:32, is the first row and shows 17:28. The next rows are 17:32 (expected
     * 17:36), 17:38 and 17:42.
     */
    @Test
    public void showsTheDeparturesOfTwoStopsAtTwoTimes() throws Exception {
        final MonitorFragment monitor = openMonitor();
        final LocalDate tomorrow = LocalDate.now().plusDays(1);

        // Tram 1 passes Marktplatz at :03/:05 each 10 min, bus 31 at :10/:30/:50 and :17/:37/:57.
        assertEquals(Arrays.asList(
                "at 08:03 | 1 | Nordpark", "at 08:05 | 1 | Sportpark", "at 08:10 | 31 | Nordpark",
                "at 08:13 | 1 | Nordpark", "at 08:15 | 1 | Sportpark", "at 08:17 | 31 | Uni Campus"),
                departures(monitor, "Marktplatz", "Marktplatz", tomorrow, 8, 0, 6));
        // Tram 2 leaves Hauptbahnhof at :08 and :02 (each 10 min) and runs 4 minutes late: the list
        // goes by the expected time and names the timetable's time.
        assertEquals(Arrays.asList(
                "at 17:28 | 2 | Am Stadtwald", "at 17:32 | 2 | Uni Campus",
                "at 17:38 | 2 | Am Stadtwald", "at 17:42 | 2 | Uni Campus"),
                departures(monitor, "Hbf", "Hauptbahnhof", tomorrow, 17, 30, 4));
    }

    @Test
    public void withoutAStopNothingIsAskedAndAnUnknownStopGetsTheServersMessage() throws Exception {
        final MonitorFragment monitor = openMonitor();
        final View view = monitor.getView();
        // The last dialog shown before the search is kept, so that a new dialog can be told apart
        // from it by identity.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view.findViewById(R.id.btn_search).performClick();
        ShadowLooper.idleMainLooper();
        // The empty text stays visible, the controller stays collapsed and the latest dialog is
        // still the same object, so the empty search produced neither rows nor a message.
        assertEquals(View.VISIBLE, view.findViewById(R.id.stationmonitor_list_emptyview_text).getVisibility());
        assertFalse(monitor.controller.isExpanded());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        final TextView input = (TextView) view.findViewById(R.id.searchrow_station).findViewById(R.id.tv_autocomplete);
        input.setText("Xyzzy");
        view.findViewById(R.id.btn_search).performClick();
        // The lambda yields the latest dialog only once it differs from the one recorded earlier,
        // so waitFor returns the error dialog raised by this search.
        final AlertDialog error = TestDevice.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals("\"Xyzzy\" is not known. Please check the spelling or choose a stop from the list.",
                shadowOf(error).getMessage().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.stationmonitor_list_emptyview_text).getVisibility());
    }

    @Test
    public void theAcceptedOptionsAreKeptForTheNextStart() throws Exception {
        final MonitorFragment monitor = openMonitor();
        final LocalDate tomorrow = LocalDate.now().plusDays(1);
        departures(monitor, "Marktplatz", "Marktplatz", tomorrow, 8, 0, 1);

        // The options screen: "Means of transport" without "Tram", then accept.
        shadowOf(monitor.getActivity()).clickMenuItem(R.id.timetable_search_adjustments);
        // Idling lets the options screen become the monitor's top fragment before its list is
        // read.
        ShadowLooper.idleMainLooper();
        final ListView rows = (ListView) monitor.getTopFragment().getView().findViewById(R.id.list_adjustments);
        View row = null;
        // The loop has no upper bound. It builds each row afresh through the adapter and stops at
        // the first row whose tv_content contains the label; rows without a tv_content are passed
        // over.
        for (int i = 0; row == null; i++) {
            final View candidate = rows.getAdapter().getView(i, null, rows);
            final TextView content = (TextView) candidate.findViewById(R.id.tv_content);
            row = content != null && content.getText().toString().contains("Means of transport") ? candidate : null;
        }
        row.performClick();
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the dialog list's first item toggles that choice. After the restart only bus 31
        // rows remain, so that item is the tram.
        dialog.getListView().getAdapter().getView(0, null, dialog.getListView()).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(monitor.getActivity()).clickMenuItem(R.id.menu_accept);
        ShadowLooper.idleMainLooper();
        monitor.getActivity().finish();

        // Started again, the monitor lists only bus 31 at Marktplatz.
        final MainTabActivity again = (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("monitor", null)).get();
        // Bus 31 passes at :10, :30, :50 and :17, :37, :57, so from 08:00 the first three rows are
        // 08:10, 08:17 and 08:30. The tram rows at 08:03 and 08:05 are gone.
        assertEquals(Arrays.asList(
                "at 08:10 | 31 | Nordpark", "at 08:17 | 31 | Uni Campus", "at 08:30 | 31 | Nordpark"),
                departures((MonitorFragment) again.getTabController().getCurrentFragment(), "Marktplatz", "Marktplatz", tomorrow, 8, 0, 3));
    }

    /**
     * Opens the monitor tab after the first start, as its drawer entry does.
     */
    private static MonitorFragment openMonitor() throws Exception {
        // The tab's intent clears the task down to the new activity.
        TestDevice.launchWithContent().pause().stop().destroy();
        final MainTabActivity activity = (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("monitor", null)).get();
        return (MonitorFragment) activity.getTabController().getCurrentFragment();
    }

    /**
     * Types the stop, sets the time in the time dialog and starts the search as a user does;
     * returns the first rows, once they are the stop's, as "time | line | destination".
     */
    private static List<String> departures(MonitorFragment monitor, String typed, String stop, LocalDate day, int hour, int minute, int rows)
            throws Exception {
        final View view = monitor.getView();
        final TextView input = (TextView) view.findViewById(R.id.searchrow_station).findViewById(R.id.tv_autocomplete);
        input.setText(typed);

        // The time menu item opens the time dialog, which chooseTime from
        // TimetableSearchFragmentTest then fills with the day, hour and minute.
        shadowOf(monitor.getActivity()).clickMenuItem(R.id.timetable_search_time);
        TimetableSearchFragmentTest.chooseTime(monitor, day, hour, minute);

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = (ListView) view.findViewById(R.id.lst_stationmonitor_output);
        // The same monitor is reused between searches, so rows of the previous stop stay in the
        // list until the new search ends. The wait therefore needs a DepartureAdapter with rows
        // and an input that reads the stop's full name. A typed short form such as "Hbf" must
        // first have become "Hauptbahnhof".
        TestDevice.waitFor(() -> list.getAdapter() instanceof DepartureAdapter && list.getAdapter().getCount() > 0
                && stop.equals(input.getText().toString()) ? Boolean.TRUE : null);
        final List<String> result = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            // Each row view is built fresh by the adapter so its time and destination texts can be
            // read. The line name comes from the fiStationEvent item at the same position.
            final View row = list.getAdapter().getView(i, null, list);
            final fiStationEvent event = (fiStationEvent) list.getAdapter().getItem(i);
            result.add(((TextView) row.findViewById(R.id.tv_time)).getText() + " | " + event.getRoute().getLine().getName()
                    + " | " + ((TextView) row.findViewById(R.id.tv_destination)).getText());
        }
        return result;
    }
}
