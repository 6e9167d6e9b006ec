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
 * A search shows in the history of the search screen as soon as the user is back there, and
 * again after the activity restarts; it can be made a favourite and searched again from there.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class HistoryTest {

    @Test
    public void searchShowsInTheHistoryOnReturnAndAfterARestart() throws Exception {
        final ActivityController<?> first = TestDevice.launchWithContent();
        final TimetableSearchFragment before = (TimetableSearchFragment) ((MainTabActivity) first.get()).getTabController().getCurrentFragment();
        search(before, "Linden", "Lindenweg", "Ostbahn", "Ostbahnhof", 8, 0);
        // Back on the search screen, both pages show the search at once.
        first.get().onBackPressed();
        assertEquals("Lindenweg | Augsburg | Ostbahnhof | Augsburg", rows(list(before, R.id.history_connections, 1), 0).get(0));
        assertTrue(rows(list(before, R.id.history_points, 2), 0).containsAll(Arrays.asList("Lindenweg | Augsburg", "Ostbahnhof | Augsburg")));
        // A second search follows the first, newest first (a second later: the history keeps
        // whole seconds of the real clock, which new Date() reads past Robolectric's).
        Thread.sleep(1000);
        search(before, "Am Stadt", "Am Stadtwald", "Kirchpl", "Kirchplatz", 8, 0);
        first.get().onBackPressed();
        assertEquals(Arrays.asList("Am Stadtwald | Augsburg | Kirchplatz | Augsburg", "Lindenweg | Augsburg | Ostbahnhof | Augsburg"),
                rows(list(before, R.id.history_connections, 2), 0));
        first.pause().stop().destroy();

        final MainTabActivity activity = (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("timetable", null)).get();
        final TimetableSearchFragment search = (TimetableSearchFragment) activity.getTabController().getCurrentFragment();
        final ListView connections = list(search, R.id.history_connections, 2);
        assertEquals("Am Stadtwald | Augsburg | Kirchplatz | Augsburg", rows(connections, 0).get(0));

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
            assertEquals("Am Stadtwald", trip.getTripComponent(0).getStart().getPoint().getName());
            assertEquals("Kirchplatz", trip.getLastComponent().getDestination().getPoint().getName());
        }
    }

    /** The list of a history page, once it has loaded that many rows. */
    private static ListView list(TimetableSearchFragment search, int page, int rows) throws Exception {
        final ListView list = (ListView) search.getView().findViewById(page).findViewById(R.id.inputview_list);
        return TestDevice.waitFor(() -> list.getAdapter().getCount() >= rows ? list : null);
    }
}
