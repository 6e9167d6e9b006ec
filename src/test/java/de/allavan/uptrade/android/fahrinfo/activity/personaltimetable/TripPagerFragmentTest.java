/*
 * Walks one connection's detail screens in the timetable tab and pins their exact texts: the legs
 * list, one leg's stop list, one stop's station info and the share text. Screens are opened by
 * clicking views built straight from the adapters and are left with onBackPressed, so each check
 * starts again from the trip pager. The three static helpers are also used by other tests: top
 * waits for the navigator's top screen of a class, rows flattens list rows to strings, and texts
 * collects the visible text views depth-first.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragmentTest.search;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * A connection opens with its legs and their stops, a leg's stop list, a stop's station info
 * and a text to share, as the stand-in's timetable gives them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TripPagerFragmentTest {

    @Test
    public void tripOpensWithItsStopsStationInfoAndShareText() throws Exception {
        final MainTabActivity activity = (MainTabActivity) TestDevice.launchWithContent().get();
        final TimetableSearchFragment search = (TimetableSearchFragment) activity.getTabController().getCurrentFragment();
        final TimetableFragment results = search(search, "Linden", "Lindenweg", "Uni C", "Uni Campus", 8, 0);
        // the first column of the graphic timetable
        ((ViewGroup) results.getView().findViewById(R.id.graphictimetable_tripgraphicview_tripslayout)).getChildAt(1).performClick();
        final TripPagerFragment trip = top(search, TripPagerFragment.class);
        // The title counts the shown connection out of the search's results, so the search must
        // yield four connections.
        assertEquals("Connection 1 of 4", activity.getTitle().toString());

        // Tram 1 to Zentrum, then tram 2, which runs 4 minutes late (report L-1).
        final ListView legs = (ListView) trip.getView().findViewById(R.id.listview);
        // Rows are taken from position 1 on, so whatever the adapter shows at position 0 is left
        // out. Inside a row, texts are joined by " | " and line breaks become " / ", so "08:03 / +
        // 0 min" is a time with its delay line.
        assertEquals(Arrays.asList(
                "1 | tram towards Sportpark | 08:03 / + 0 min | from | Lindenweg / Augsburg / Platform 1 | 08:08 / + 0 min | to | Zentrum / Augsburg / Platform 1 | 11 min to change",
                "2 | tram towards Uni Campus | 08:15 / + 4 min | from | Zentrum / Augsburg / Platform 1 | 08:25 / + 4 min | to | Uni Campus / Augsburg / Platform 1"),
                rows(legs, 1));

        // A leg with a report opens its stops.
        legs.getAdapter().getView(2, null, legs).findViewById(R.id.group_header).performClick();
        // The leg's own stop list is compared from row 0, with the same flattening.
        final ListView stops = (ListView) top(search, TripComponentFragment.class).getView().findViewById(R.id.listview);
        assertEquals(Arrays.asList("08:15 / + 4 min | from | Zentrum / Augsburg / Platform 1", "08:25 / + 4 min | to | Uni Campus / Augsburg / Platform 1"),
                rows(stops, 0));
        // Back returns to the trip pager, whose legs adapter builds the next rows afresh.
        activity.onBackPressed();

        // A stop opens its station info from the station database (Lindenweg is not step-free).
        legs.getAdapter().getView(1, null, legs).findViewById(R.id.event_start).performClick();
        // Only visible text views count, in layout order, so section headings and entries appear
        // interleaved.
        assertEquals(Arrays.asList("LINES", "Platforms without raised kerbs", "ACTIONS", "Show surroundings"),
                texts(top(search, StationInfoFragment.class).getView()));
        activity.onBackPressed();

        // After the second back press, waits until the pager is resumed again before its toolbar
        // menu is used.
        top(search, TripPagerFragment.class);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_share, 0);
        // Sharing starts a chooser, and the send intent it wraps carries the text.
        final Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the text up to "\nSent with" is compared, so the trailer after it is not pinned; if
        // the marker were absent, indexOf would give -1 and substring would throw.
        assertEquals("08:03 Augsburg, Lindenweg - Platform 1 \n   1 towards Augsburg, Sportpark\n08:08 Augsburg, Zentrum - Platform 1 \n\n"
                + "08:15 (+ 4 min) Augsburg, Zentrum - Platform 1 \n   2 towards Augsburg, Uni Campus\n08:25 (+ 4 min) Augsburg, Uni Campus - Platform 1 \n",
                send.getStringExtra(Intent.EXTRA_TEXT).substring(0, send.getStringExtra(Intent.EXTRA_TEXT).indexOf("\nSent with")));
    }

    /** Waits until the tab shows a screen of that class. */
    static <T extends Fragment> T top(TimetableSearchFragment search, Class<T> type) throws Exception {
        // The cast gives the lambda a target type, so that waitFor hands back a T; null means keep
        // waiting.
        final T screen = TestDevice.waitFor((Supplier<T>) () -> {
            final Fragment top = search.getNavigator().getTopFragment();
            // Requiring isResumed, and not only being on top, keeps callers from reading a screen
            // before its view is ready.
            return type.isInstance(top) && top.isResumed() ? type.cast(top) : null;
        });
        // Runs work posted while the screen resumed, before the caller reads its views.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The list's rows from the given position on, their texts joined by " | ". */
    static List<String> rows(ListView list, int from) {
        final List<String> result = new ArrayList<>();
        // getView with a null convert view builds each row afresh from the adapter's data, so rows
        // that are off screen are included too.
        for (int i = from; i < list.getAdapter().getCount(); i++) {
            // For example, texts "08:15\n+ 4 min" and "from" become "08:15 / + 4 min | from".
            result.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))).replace("\n", " / "));
        }
        return result;
    }

    /** The texts of the visible text views, in layout order. */
    static List<String> texts(View v) {
        final List<String> result = new ArrayList<>();
        // An invisible or gone view adds nothing, and neither does its subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return result;
        }
        // Buttons extend TextView, so their labels count as texts; any other kind of view that is
        // not a group adds nothing.
        if (v instanceof TextView) {
            result.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return result;
    }
}
