package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import app.storage.DateTimeDialog;
import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;

/**
 * From the timetable tab a search from one stop to another gives the connections of the
 * stand-in's timetable (stubs/server/stubserver/network.json); an empty start is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TimetableSearchFragmentTest {

    @Test
    public void searchFromStopToStopShowsTheConnections() throws Exception {
        final MainTabActivity activity = (MainTabActivity) TestDevice.launchWithContent().get();
        final TimetableSearchFragment search = (TimetableSearchFragment) activity.getTabController().getCurrentFragment();

        final TimetableFragment results = search(search, "Linden", "Lindenweg", "Ostbahn", "Ostbahnhof", 8, 0);

        // Tram 1 leaves Lindenweg at :03 each 10 minutes and is at Ostbahnhof 11 minutes later.
        assertEquals(Arrays.asList("08:03 08:14 | 1", "08:13 08:24 | 1", "08:23 08:34 | 1", "08:33 08:44 | 1"), trips(results.getTimetable()));
    }

    @Test
    public void emptyStartIsFocusedAndNothingIsSearched() throws Exception {
        final MainTabActivity activity = (MainTabActivity) TestDevice.launchWithContent().get();
        final TimetableSearchFragment search = (TimetableSearchFragment) activity.getTabController().getCurrentFragment();
        chooseStop(search, R.id.searchrow_to, "Ostbahn", "Ostbahnhof");
        final View start = search.getView().findViewById(R.id.searchrow_from).findViewById(R.id.tv_autocomplete);
        search.getView().findViewById(R.id.btn_search).performClick();
        ShadowLooper.idleMainLooper();
        // The empty row is focused for input; no search starts and no list opens.
        assertTrue(start.hasFocus());
        assertNull(search.getNavigator().getTopFragment());
        assertEquals(search.getText(R.string.btn_search_timetable), ((TextView) search.getView().findViewById(R.id.btn_search)).getText());
    }

    /**
     * Sets tomorrow's time in the time dialog and chooses the stops in the rows; returns the
     * connection list that opens.
     */
    static TimetableFragment search(TimetableSearchFragment search, String typedStart, String start, String typedDest, String dest,
            int hour, int minute) throws Exception {
        setTime(search, LocalDate.now().plusDays(1), hour, minute);
        chooseStop(search, R.id.searchrow_from, typedStart, start);
        // picking the destination from the suggestions starts the search
        chooseStop(search, R.id.searchrow_to, typedDest, dest);
        return TestDevice.waitFor(() -> {
            final Fragment top = search.getNavigator().getTopFragment();
            return top instanceof TimetableFragment && top.getView() != null ? (TimetableFragment) top : null;
        });
    }

    /** Types into the row and taps the suggestion of that name, as in the row's drop-down list. */
    static void chooseStop(TimetableSearchFragment search, int row, String typed, String name) throws Exception {
        assertEquals(name, pick(search, row, typed, name));
    }

    /** Types into the row and taps the suggestion that starts with that name; returns the row's text. */
    static String pick(TimetableSearchFragment search, int row, String typed, String name) throws Exception {
        final AutoCompleteTextView input = (AutoCompleteTextView) search.getView().findViewById(row).findViewById(R.id.tv_autocomplete);
        input.requestFocus();
        input.setText(typed);
        TestDevice.waitFor(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0 ? Boolean.TRUE : null);
        // the host never shows the window, so the drop-down list is stood in by a list with the
        // same adapter
        final ListView list = new ListView(search.getContext());
        list.setAdapter(input.getAdapter());
        for (int i = 0; i < list.getCount(); i++) {
            final View item = list.getAdapter().getView(i, null, list);
            if (((TextView) item.findViewById(R.id.tv_content)).getText().toString().startsWith(name)) {
                input.getOnItemClickListener().onItemClick(list, item, i, list.getItemIdAtPosition(i));
                break;
            }
        }
        return input.getText().toString();
    }

    static void setTime(TimetableSearchFragment search, LocalDate day, int hour, int minute) throws Exception {
        search.openDateTimeDialog();
        chooseTime(search, day, hour, minute);
    }

    /** Sets day and time in the time dialog that the screen has opened, and confirms it. */
    public static void chooseTime(Fragment screen, LocalDate day, int hour, int minute) throws Exception {
        final DateTimeDialog dialog = TestDevice.waitFor(() -> (DateTimeDialog) screen.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DateTimeDialog && f.isResumed()).findFirst().orElse(null));
        final AlertDialog shown = (AlertDialog) dialog.getDialog();
        ((DatePicker) shown.findViewById(R.id.datepicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        final TimePicker time = (TimePicker) shown.findViewById(R.id.timepicker);
        time.setHour(hour);
        time.setMinute(minute);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The trips as "departure arrival | lines". */
    static List<String> trips(Timetable timetable) {
        final List<String> result = new ArrayList<>();
        for (fiTrip trip : timetable.getTrips()) {
            result.add(trip.getDepartureTime().formatTime() + " " + trip.getArrivalTime().formatTime() + " | " + lines(trip));
        }
        return result;
    }

    static String lines(fiTrip trip) {
        final StringBuilder lines = new StringBuilder();
        for (fiTripComponent c : trip.getTripComponents()) {
            lines.append(lines.length() > 0 ? "," : "").append(c.isFootRoute() ? "walk" : c.getRoute().getName());
        }
        return lines.toString();
    }
}
