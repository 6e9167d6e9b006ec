package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragmentTest.search;
import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TripPagerFragmentTest.rows;
import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TripPagerFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.storage.FavoriteTimetableStore;
import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;

/**
 * A5: a search comes back in the history of the search screen after the activity restarts; it
 * can be made a favourite and searched again from there.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class HistoryTest {

    @Test
    public void searchComesBackInTheHistoryAfterARestartAndRunsAgain() throws Exception {
        final ActivityController<?> first = TestDevice.launchWithContent();
        search((TimetableSearchFragment) ((MainTabActivity) first.get()).getTabController().getCurrentFragment(),
                "Linden", "Lindenweg", "Ostbahn", "Ostbahnhof", 8, 0);
        TestDevice.waitFor(() -> FavoriteTimetableStore.getInstance().getAllTimetables().isEmpty() ? null : Boolean.TRUE);
        first.pause().stop().destroy();

        final MainTabActivity activity = (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("timetable", null)).get();
        final TimetableSearchFragment search = (TimetableSearchFragment) activity.getTabController().getCurrentFragment();
        final ListView connections = list(search, R.id.history_connections);
        final ListView places = list(search, R.id.history_points);
        // newest first (the stores outlive a test, so earlier tests' searches may follow)
        assertEquals("Lindenweg | Augsburg | Ostbahnhof | Augsburg", rows(connections, 0).get(0));
        assertTrue(rows(places, 0).containsAll(Arrays.asList("Lindenweg | Augsburg", "Ostbahnhof | Augsburg")));

        // The star makes it a favourite, kept in the store.
        final View entry = connections.getAdapter().getView(0, null, connections);
        assertFalse(FavoriteTimetableStore.getInstance().getAllTimetables().get(0).isFavorite());
        entry.findViewById(R.id.img_favorite).performClick();
        assertTrue(FavoriteTimetableStore.getInstance().getAllTimetables().get(0).isFavorite());

        // A tap searches the connection again (from now on).
        entry.performClick();
        final Timetable again = top(search, TimetableFragment.class).getTimetable();
        assertFalse(again.getTrips().isEmpty());
        for (fiTrip trip : again.getTrips()) {
            assertEquals("Lindenweg", trip.getTripComponent(0).getStart().getPoint().getName());
            assertEquals("Ostbahnhof", trip.getLastComponent().getDestination().getPoint().getName());
        }
    }

    /** The list of a history page, once it has loaded. */
    private static ListView list(TimetableSearchFragment search, int page) throws Exception {
        final ListView list = (ListView) search.getView().findViewById(page).findViewById(R.id.inputview_list);
        return TestDevice.waitFor(() -> list.getAdapter().getCount() > 0 ? list : null);
    }
}
