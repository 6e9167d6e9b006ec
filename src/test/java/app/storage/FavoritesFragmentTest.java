/*
 * Drives the shop through Robolectric. The first test saves a product form's choices as a named
 * favourite and opens the dashboard by intent, as the library does. It checks that every top
 * seller in the stub catalog is listed, then follows the favourites entry to the list and reopens
 * the product. The second test checks that a favourite whose stored summary is not valid JSON
 * yields no product data.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.ScreenTarget;
import de.rendavia.mticket.TestShop;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.model.ProductData;
import de.rendavia.mticket.model.catalog.Favorite;

/**
 * Favourites and the dashboard: a favourite saved from a product form is on the dashboard's
 * favourites, next to the catalog's top sellers, and opens its product with the saved choices.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FavoritesFragmentTest {

    @Test
    public void aFavouriteSavedFromAProductIsInTheDashboardsFavourites() throws Exception {
        final TickeosActivity shop = TestShop.open();
        final ProductFragment form = TestShop.openProduct(shop, "Day ticket");
        // The chosen passenger type is what the reopened form must show at the end.
        TestShop.choose(TestShop.field(form.getView(), "passenger_type"), "Two adults");
        TestShop.select(shop, R.id.action_favorite_save);
        // Saving asks for a name in a dialog, and the dialog's first text field takes it.
        final AlertDialog name = (AlertDialog) TestShop.dialog();
        TestShop.all(name.getWindow().getDecorView(), EditText.class).get(0).setText("Family day");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) TestShop.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // the dashboard, as the library opens it, with the catalog's top sellers and the favourites
        final TickeosActivity dashboardShop = (TickeosActivity) TestDevice.start(
                new TickeosIntentBuilder().withAction(ScreenTarget.SHOW_DASHBOARD).toIntent(shop)).get();
        // waitFor keeps polling until the fragment is visible, since the started activity may not
        // have attached it yet.
        final DashboardFragment dashboard = TestDevice.waitFor(() -> TestShop.visible(dashboardShop, DashboardFragment.class));
        final List<String> shown = TestShop.texts(dashboard.getView());
        // Every product flagged top_seller in the stub data must appear among the dashboard's
        // texts, and on failure the assertion message holds the shown texts.
        for (JsonElement e : TestShop.stubData("products.json").getAsJsonObject("products").asMap().values()) {
            final JsonObject product = e.getAsJsonObject();
            if (product.get("top_seller").getAsBoolean()) {
                assertTrue(shown.toString(), shown.contains(product.get("ticket_name").getAsString()));
            }
        }
        final TextView favourites = TestShop.all(dashboard.getView(), TextView.class).stream()
                .filter(t -> shop.getString(R.string.tickoes_dashboard_favourites).contentEquals(t.getText())).findFirst().get();
        // The favourites heading itself need not be clickable, so the walk climbs its parents to
        // the first view with a click listener, which is the row a user would tap.
        View row = favourites;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();

        final FavoritesFragment list = TestDevice.waitFor(() -> TestShop.visible(dashboardShop, FavoritesFragment.class));
        final ListView rows = TestShop.all(list.getView(), ListView.class).get(0);
        // Only the one favourite saved above is in the list.
        assertEquals(1, rows.getCount());
        assertTrue(TestShop.texts(rows).contains("Family day"));
        // Clicking position 0 with no view stands for tapping the saved row.
        rows.performItemClick(null, 0, 0);
        final ProductFragment reopened = TestDevice.waitFor(() -> TestShop.visible(dashboardShop, ProductFragment.class));
        assertTrue(TestShop.texts(TestShop.field(reopened.getView(), "passenger_type")).contains("Two adults"));
    }

    @Test
    public void aFavouriteSummaryThatCannotBeReadGivesNoDescription() {
        final Favorite favourite = new Favorite();
        // The summary lacks its closing brace, so it cannot be parsed.
        favourite.setFavoriteFieldSummary("{\"product_name\": \"Day ticket\"");
        assertNull(ProductData.fromResponse(favourite));
    }
}
