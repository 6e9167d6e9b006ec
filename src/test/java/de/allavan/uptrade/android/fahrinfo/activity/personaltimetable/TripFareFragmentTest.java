/*
 * Drives one purchase path on a simulated device: launch the tabs with content, let the shop
 * catalog sync, search a trip, open its first connection, open its fare list and tap the single
 * ticket. Work done off the main thread is awaited with TestDevice.waitFor, and the main looper is
 * idled so that posted UI updates land before the next lookup. Navigation reuses the search and
 * top helpers of the sibling tests. The trip captured from the detail page is what the final
 * checks compare the shop's product form against.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragmentTest.search;
import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TripPagerFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTicket;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.rendavia.mticket.TestShop;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;

import app.storage.ProductDao;
import app.storage.ProductFragment;
import app.storage.TicketDatabase;

/**
 * Fares of a trip: the trip's fares from the transit stand-in are listed, those the synced
 * shop catalog sells can be bought, and one opens its product in the shop with the trip's stops.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TripFareFragmentTest {

    @Test
    public void aPurchasableFareOpensItsProductWithTheTripsStops() throws Exception {
        // The controller is kept so that this activity can be torn down by hand once the shop's
        // intent replaces it.
        final ActivityController<? extends Activity> launcher = TestDevice.launchWithContent();
        final MainTabActivity activity = (MainTabActivity) launcher.get();
        final Application app = RuntimeEnvironment.getApplication();
        // the catalog sync the app starts with the shop library
        TestDevice.runStartedService(ManifestSyncService.class);
        // The DAO reads the database the sync service fills, and the poll blocks until that
        // product is stored, so the fares can be matched against the catalog.
        final ProductDao products = new ProductDao(app, TicketDatabase.getInstance(app));
        TestDevice.waitFor(() -> products.getProductById(101));

        // The timetable tab is the current one at launch, so its fragment is the search screen.
        final TimetableSearchFragment search = (TimetableSearchFragment) activity.getTabController().getCurrentFragment();
        final TimetableFragment results = search(search, "Linden", "Lindenweg", "Uni C", "Uni Campus", 8, 0);
        ((ViewGroup) results.getView().findViewById(R.id.graphictimetable_tripgraphicview_tripslayout)).getChildAt(1).performClick();
        // Blocks until the tab's navigator shows a resumed trip pager.
        final TripPagerFragment trip = top(search, TripPagerFragment.class);
        // which fares the shop sells is worked out in the background
        final fiTrip shown = TestDevice.waitFor(() -> {
            // The detail page is looked up by the pager adapter's tag for page 0; it is null until
            // the pager has attached it, hence the null check.
            final TimetableDetailFragment page = (TimetableDetailFragment) trip.getChildFragmentManager()
                    .findFragmentByTag(TimetablePagerAdapter.pageTag(R.id.viewpager, 0));
            // The trip is handed back only after its background calculations are done, because
            // until then which fares are purchasable is not settled.
            return page != null && page.getTimetable().getTrip(0).isBackgroundCalculationsDone() ? page.getTimetable().getTrip(0) : null;
        });
        // Runs the UI work posted after the calculation, so that the fare view below reflects it.
        ShadowLooper.idleMainLooper();
        // Polls until the fare view exists and is visible, then taps it.
        TestDevice.waitFor(() -> {
            final View v = trip.getView().findViewById(R.id.tv_fare);
            return v != null && v.getVisibility() == View.VISIBLE ? v : null;
        }).performClick();
        final ListView fares = (ListView) top(search, TripFareFragment.class).getView().findViewById(R.id.listview);

        // two rides: not a short trip; a single ticket and a day ticket, both sold by the shop
        final List<String> names = new ArrayList<>();
        // -1 means no single ticket was listed; in that case the assertion on the names fails
        // before the click uses the index.
        int single = -1;
        for (int i = 0; i < fares.getCount(); i++) {
            final fiTicket ticket = (fiTicket) fares.getItemAtPosition(i);
            // A purchasable fare is tagged " (shop)", so one string checks both the order of the
            // names and which ones can be bought.
            names.add(ticket.getName() + (ticket.isPurchasable() ? " (shop)" : ""));
            if ("Single ticket".equals(ticket.getName())) {
                single = i;
            }
        }
        assertEquals("[Single ticket (shop), Day ticket (shop)]", names.toString());

        // There is no row view, so position and id are both the row index.
        fares.performItemClick(null, single, single);
        ShadowLooper.idleMainLooper();
        // the mticket tab's intent clears the top: Android closes this instance for a new one
        launcher.pause().stop().destroy();
        TestDevice.start(shadowOf(app).getNextStartedActivity());
        final TickeosActivity shop = (TickeosActivity) TestDevice.start(shadowOf(app).getNextStartedActivity()).get();
        // Blocks until the shop shows its product form.
        final ProductFragment form = TestDevice.waitFor(() -> TestShop.visible(shop, ProductFragment.class));
        assertEquals("Single ticket", shop.getSupportActionBar().getTitle().toString());
        // The form's location options must contain the start of the trip's first valid component,
        // and its destination options the end of the last valid one.
        assertTrue(TestShop.texts(TestShop.field(form.getView(), "location"))
                .contains(shown.getFirstValidComponent().getStart().getPoint().getLabel()));
        assertTrue(TestShop.texts(TestShop.field(form.getView(), "destination"))
                .contains(shown.getLastValidComponent().getDestination().getPoint().getLabel()));
    }
}
