/*
 * Runs one search from Lindenweg to Ostbahnhof, tomorrow at 08:00, and checks the connection list
 * in both layouts. The graphic layout is read as column heads, the table as rows, and the trips
 * are checked after paging later and earlier. After each paging tap the test waits for the
 * fragment's task field to become null before reading the result. The columns and rows helpers
 * turn the current views into strings for comparison.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragmentTest.search;
import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragmentTest.trips;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;

/**
 * The connection list shows as a graphic timetable or a table and pages to earlier and later
 * connections of the stand-in's timetable.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TimetableFragmentTest {

    @Test
    public void listSwitchesBetweenGraphicAndTableAndPagesEarlierAndLater() throws Exception {
        final MainTabActivity activity = (MainTabActivity) TestDevice.launchWithContent().get();
        final TimetableSearchFragment search = (TimetableSearchFragment) activity.getTabController().getCurrentFragment();
        // The helper sets the time, picks both stops and returns the TimetableFragment once its
        // view exists.
        final TimetableFragment results = search(search, "Linden", "Lindenweg", "Ostbahn", "Ostbahnhof", 8, 0);

        // The graphic timetable comes first (the setting's default): a column per connection of
        // tram 1 from 08:03 on.
        assertEquals(Arrays.asList("Connection 1 00:11 h", "Connection 2 00:11 h", "Connection 3 00:11 h", "Connection 4 00:11 h"),
                columns(results));
        // Later asks from a minute after the last departure (08:33).
        results.getView().findViewById(R.id.btn_later).performClick();
        // The lambda gives TRUE once results.task is null, so the wait ends when the paging
        // request is finished.
        TestDevice.waitFor(() -> results.task == null ? Boolean.TRUE : null);
        // The last departure was 08:33, so later asks from 08:34, and the first tram after that
        // leaves at 08:43.
        assertEquals(Arrays.asList("08:43 08:54 | 1", "08:53 09:04 | 1", "09:03 09:14 | 1", "09:13 09:24 | 1"), trips(results.getTimetable()));

        // The menu switches to the table, which shows the same connections.
        final Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // One menu action toggles the layout; it is called again at the end to switch back.
        menu.performIdentifierAction(R.id.timetable_layout_switch, 0);
        // Table rows add the duration between arrival and lines; the trips are the same as the
        // graphic columns showed.
        assertEquals(Arrays.asList("08:43 08:54 00:11 | 1", "08:53 09:04 00:11 | 1", "09:03 09:14 00:11 | 1", "09:13 09:24 00:11 | 1"),
                rows(results));
        // Earlier asks from ten minutes before the time asked last (08:34).
        results.getView().findViewById(R.id.btn_earlier).performClick();
        // Earlier needs the same wait on the task before the rows are read.
        TestDevice.waitFor(() -> results.task == null ? Boolean.TRUE : null);
        // 08:34 minus ten minutes is 08:24, and the first tram after that leaves at 08:33, so the
        // list begins there.
        assertEquals(Arrays.asList("08:33 08:44 00:11 | 1", "08:43 08:54 00:11 | 1", "08:53 09:04 00:11 | 1", "09:03 09:14 00:11 | 1"),
                rows(results));

        menu.performIdentifierAction(R.id.timetable_layout_switch, 0);
        // After switching back, the graphic shows one column per trip, four in all.
        assertEquals(4, columns(results).size());
    }

    /** The column heads of the graphic timetable. */
    static List<String> columns(TimetableFragment results) {
        // The header bar's first child holds one group per column; each head joins its first two
        // texts, as in "Connection 1 00:11 h".
        final ViewGroup bar = (ViewGroup) ((ViewGroup) results.getView().findViewById(R.id.headerbar)).getChildAt(0);
        final List<String> result = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            final ViewGroup head = (ViewGroup) bar.getChildAt(i);
            result.add(((TextView) head.getChildAt(0)).getText() + " " + ((TextView) head.getChildAt(1)).getText());
        }
        return result;
    }

    /** The rows of the table as "departure arrival duration | lines". */
    static List<String> rows(TimetableFragment results) {
        // The table's ListView is read through its adapter, not through its laid-out child views.
        final ListView list = (ListView) results.getView().findViewById(R.id.list_overview);
        final List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh, detached row for each position.
            final View row = list.getAdapter().getView(i, null, list);
            // The lines come from TimetableSearchFragmentTest.lines: route names joined by commas,
            // with "walk" for each foot leg.
            result.add(text(row, R.id.personaltimetable_overview_list_row_starttime) + " "
                    + text(row, R.id.personaltimetable_overview_list_row_destinationtime) + " "
                    + text(row, R.id.personaltimetable_overview_list_row_duration) + " | "
                    + TimetableSearchFragmentTest.lines((fiTrip) list.getAdapter().getItem(i)));
        }
        return result;
    }

    /**
     * Reads the text of a row's TextView as a plain string; the id must name a TextView inside the
     * row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
