/*
 * Opens the shop through TestShop.open, then checks three outcomes in order: every product in the
 * backend's products.json is stored locally with its name, starting price and first category;
 * every resource in resources.json can be opened once ResourceService has run; and each
 * options-menu item brings up its screen. Stored data is read back through TestDevice.waitFor with
 * lambdas that look it up, because the syncs finish after the shop is started. Both file reads go
 * through stubData, which returns a JsonElement because resources.json is an array and
 * products.json is an object.
 */
package de.rendavia.mticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment2;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.options.ServiceOptionFragment;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.services.resources.ResourceService;

import app.storage.CategoryDao;
import app.storage.ProductDao;
import app.storage.ProductListFragment;
import app.storage.TicketDatabase;
import app.storage.ViewIds2;

/**
 * The shop from the journey planner's drawer: its catalog sync stores the stand-in backend's
 * products, and its options menu opens each of its screens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShopStartTest {

    @Test
    public void drawerOpensTheShopWhoseSyncStoresTheCatalogAndWhoseMenuOpensItsScreens() throws Exception {
        // opened from the drawer; the sync the shop started on its start runs as Android runs it
        final TickeosActivity shop = TestShop.open();
        final Application app = RuntimeEnvironment.getApplication();
        final ProductDao products = new ProductDao(app, TicketDatabase.getInstance(app));
        // The "products" object is keyed per product, and each value carries the fields compared
        // below, so only the values are walked.
        final JsonObject served = stubData("products.json").getAsJsonObject().getAsJsonObject("products");
        for (Map.Entry<String, JsonElement> e : served.entrySet()) {
            final JsonObject p = e.getValue().getAsJsonObject();
            // Looks the product up by the served product_id; the field comparisons below run on
            // the product that waitFor returns.
            final BaseProduct stored = TestDevice.waitFor(() -> products.getProductById(p.get("product_id").getAsInt()));
            assertEquals(p.get("ticket_name").getAsString(), stored.getTicketName());
            assertEquals(p.get("starting_price").getAsString(), stored.getStartingPrice());
            // Only the first entry of categories_path is checked, against the first category the
            // CategoryDao lists for that product.
            assertEquals(p.getAsJsonArray("categories_path").get(0).getAsJsonObject().get("category_name").getAsString(),
                    new CategoryDao(app, TicketDatabase.getInstance(app)).getCategoriesByProduct(stored.getProductId()).get(0).getCategoryName());
        }

        // the resources the manifest names, downloaded with the manifest's Basic-auth credentials
        TestDevice.runStartedService(ResourceService.class);
        // resources.json is a top-level array, and each entry's identifier is a resource that
        // LibraryManager must be able to open.
        for (JsonElement r : stubData("resources.json").getAsJsonArray()) {
            final String id = r.getAsJsonObject().get("identifier").getAsString();
            TestDevice.waitFor(() -> LibraryManager.openResource(app, id));
        }

        // The menu items are clicked in this order, and each assertion checks the screen left by
        // the click just before it.
        final FragmentNavigator screens = shop.getFragmentNavigator();
        select(shop, ViewIds2.tickeos_main_menu_info);
        assertTrue(screens.findInfoOptionFragment().isVisible());
        select(shop, ViewIds2.tickeos_main_menu_services);
        assertTrue(screens.findServiceOptionFragment().isVisible());
        select(shop, ViewIds2.tickeos_main_menu_buy);
        assertTrue(shop.getSupportFragmentManager().findFragmentByTag(ProductListFragment.TAG).isVisible());
        select(shop, ViewIds2.tickeos_main_menu_purchases);
        // After "purchases" the navigator's back stack is empty, so the ticket list is looked up
        // directly among the fragment manager's fragments.
        assertEquals(0, screens.getBackStackCount());
        boolean ticketList = false;
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            // With |=, one visible TicketListFragment2 anywhere among the fragments makes the
            // check pass.
            ticketList |= f instanceof TicketListFragment2 && f.isVisible();
        }
        assertTrue(ticketList);
    }

    private static void select(Activity activity, int itemId) {
        // clickMenuItem must report the item as handled; idling the main looper then runs the work
        // the click posted, so the screen is shown before the caller asserts on it.
        assertTrue(shadowOf(activity).clickMenuItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    /** A data file of the stand-in shop backend (stubserver/shop/). */
    static JsonElement stubData(String name) throws Exception {
        try (InputStream in = ShopStartTest.class.getResourceAsStream("/stubserver/shop/" + name)) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
