package de.rendavia.mticket.fragment.ticketlist;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import de.allavan.uptrade.android.core.ShadowLocalResultReceiver;
import de.allavan.uptrade.android.core.TestDevice;
import de.rendavia.mticket.TestShop;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.ViewIds2;

/**
 * My tickets: logged out the list shows its login container; after signing in there it syncs the
 * account's tickets from the stand-in shop and lists them as valid and expired.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = ShadowLocalResultReceiver.class)
// with the host's stand-ins for the native graphics a list's fading scroll bars never stop redrawing
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketListFragment2Test {

    @Test
    public void loggedOutShowsTheLoginAndAfterLoginListsTheSyncedTickets() throws Exception {
        final TickeosActivity shop = TestShop.open();
        final TicketListFragment2 list = TestShop.visible(shop, TicketListFragment2.class);
        assertEquals(View.VISIBLE, list.getView().findViewById(ViewIds2.tickeos_ticketlist_login).getVisibility());
        assertEquals(View.GONE, list.getView().findViewById(ViewIds2.tickeos_ticketlist_pager).getVisibility());

        loginAndSync(shop);

        final TicketListFragment2 shown = TestShop.visible(shop, TicketListFragment2.class);
        assertEquals(View.GONE, shown.getView().findViewById(ViewIds2.tickeos_ticketlist_login).getVisibility());
        assertEquals(View.VISIBLE, shown.getView().findViewById(ViewIds2.tickeos_ticketlist_pager).getVisibility());
        // the stand-in's tickets: valid while now lies within their hours of validity
        final List<String> valid = new ArrayList<>(), expired = new ArrayList<>();
        final JsonObject products = TestShop.stubData("products.json").getAsJsonObject("products");
        for (JsonElement e : TestShop.stubData("tickets.json").getAsJsonArray("tickets")) {
            final JsonObject t = e.getAsJsonObject();
            final String title = products.getAsJsonObject(t.get("product").getAsString()).get("ticket_name").getAsString();
            (t.get("valid_hours").getAsInt() > t.get("valid_from_hours_ago").getAsInt() ? valid : expired).add(title);
        }
        assertEquals(sorted(valid), sorted(titles(shown, TicketStatus.VALID)));
        assertEquals(sorted(expired), sorted(titles(shown, TicketStatus.EXPIRED)));
    }

    /**
     * Signs in with the stand-in's account on the login screen the ticket list opens, then runs
     * the ticket sync and the template downloads the list starts, as Android runs the services.
     * The calling test class runs with this class's @Config and @GraphicsMode: the services'
     * results reach the screens on the main thread as on Android.
     */
    public static void loginAndSync(TickeosActivity shop) throws Exception {
        final JsonObject account = TestShop.stubData("account.json");
        TestShop.visible(shop, TicketListFragment2.class).getView().findViewById(ViewIds2.tickeos_ticketlist_login_register).performClick();
        TestDevice.waitFor(() -> shop.findViewById(ViewIds2.btn_login));
        TestShop.logIn(shop.getWindow().getDecorView(), account.get("username").getAsString(), account.get("password").getAsString());
        TestDevice.waitFor(() -> MobileShopSession.isLoggedIn(shop) ? Boolean.TRUE : null);
        TestDevice.runStartedService(TicketSyncService.class);
        TestDevice.runStartedService(TicketDownloadService.class);
        // a valid ticket whose template is there shows its arrow (and opens on a click)
        TestDevice.waitFor(() -> {
            final List<View> rows = rows(TestShop.visible(shop, TicketListFragment2.class), TicketStatus.VALID);
            for (View row : rows) {
                if (row.findViewById(ViewIds2.tickeos_row_ticket_arrow).getVisibility() != View.VISIBLE) {
                    return null;
                }
            }
            return rows.isEmpty() ? null : Boolean.TRUE;
        });
    }

    /** The rows the list shows on the tab of that status. */
    public static List<View> rows(TicketListFragment2 list, TicketStatus status) {
        for (Fragment f : list.getChildFragmentManager().getFragments()) {
            if (f instanceof TicketTabFragment && ((TicketTabFragment) f).getTicketStatus() == status) {
                final ListView rows = ((TicketTabFragment) f).getListView();
                final List<View> views = new ArrayList<>();
                for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                    views.add(rows.getAdapter().getView(i, null, rows));
                }
                return views;
            }
        }
        throw new AssertionError("no tab " + status);
    }

    private static List<String> titles(TicketListFragment2 list, TicketStatus status) {
        final List<String> titles = new ArrayList<>();
        for (View row : rows(list, status)) {
            titles.add(((TextView) row.findViewById(ViewIds2.tickeos_row_ticket_name)).getText().toString());
        }
        return titles;
    }

    private static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }
}
