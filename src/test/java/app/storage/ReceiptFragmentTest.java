/*
 * Logs into the shop account and lets the ticket sync fill the ticket database. It then opens the
 * receipt screen twice through TickeosIntentBuilder, for the first purchase in tickets.json. The
 * e-mail path checks the account's address in the form and the message about the sent receipt. The
 * download path checks the DownloadManager request and reads the served file. The class runs with
 * ShadowLocalResultReceiver as an extra shadow.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.ShadowLocalResultReceiver;
import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.TestShop;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

/**
 * A receipt for an owned ticket, opened as the ticket screen's menu opens it: by e-mail the
 * stand-in answers that it sent it, as a download it hands out the URL of the receipt it serves.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = ShadowLocalResultReceiver.class)
public class ReceiptFragmentTest {

    @Test
    public void aReceiptIsSentByEmailOrHandedOutAsDownload() throws Exception {
        final TickeosActivity shop = TestShop.open();
        final Application app = RuntimeEnvironment.getApplication();
        final JsonObject account = TestShop.stubData("account.json");
        final String user = account.get("username").getAsString();
        final String purchase = TestShop.stubData("tickets.json").getAsJsonArray("tickets").get(0).getAsJsonObject()
                .get("purchase_id").getAsString();
        // the account's tickets, synced as the ticket list syncs them after the login
        ShopAccountTest.login(shop, user, account.get("password").getAsString());
        TestDevice.waitFor(() -> MobileShopSession.isLoggedIn(app) ? Boolean.TRUE : null);
        // Selecting the purchases menu starts the ticket sync service, which runStartedService
        // then runs.
        TestShop.select(shop, ViewIds2.tickeos_main_menu_purchases);
        TestDevice.runStartedService(TicketSyncService.class);
        final TicketMetaTable tickets = new TicketMetaTable(app, TicketDatabase.getInstance(app));
        // The test waits until getByPurchaseId finds the purchase, so the synced ticket is in the
        // database before the receipt screen opens.
        TestDevice.waitFor(() -> tickets.getByPurchaseId(purchase));

        TickeosActivity screen = openReceipt(app, purchase);
        // The e-mail field shows the account's username, which the message about the sent receipt
        // must also name.
        assertEquals(user, ((TextView) screen.findViewById(R.id.tv_email)).getText().toString());
        screen.findViewById(R.id.btn_continue).performClick();
        final AlertDialog sent = ShopAccountTest.latestDialog();
        final String message = shadowOf(sent).getMessage().toString();
        assertTrue(message, message.contains(purchase) && message.contains(user));
        // Dismissing the alert keeps latestDialog, which only returns showing alerts, from taking
        // it for a later one.
        sent.dismiss();

        screen = openReceipt(app, purchase);
        // The download radio button makes the same continue button request a download.
        screen.findViewById(R.id.rad_download).performClick();
        screen.findViewById(R.id.btn_continue).performClick();
        final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's DownloadManager shadow records enqueued requests, and the first one is
        // read once it exists.
        final DownloadManager.Request request = TestDevice.waitFor(() ->
                shadowOf(downloads).getRequestCount() > 0 ? shadowOf(downloads).getRequest(0) : null);
        final String url = shadowOf(request).getUri().toString();
        assertTrue(url, url.contains(purchase));
        try (InputStream pdf = new URL(url).openStream()) {
            // A PDF file starts with the bytes "%PDF", and ISO-8859-1 turns each of the four bytes
            // into one char. readNBytes returns fewer bytes at the end of the stream, and then the
            // comparison fails.
            assertEquals("%PDF", new String(pdf.readNBytes(4), "ISO-8859-1"));
        }
    }

    /** The receipt screen for that purchase, started as the ticket screen's menu starts it. */
    private static TickeosActivity openReceipt(Application app, String purchase) throws Exception {
        final TickeosActivity screen = (TickeosActivity) TestDevice.start(
                new TickeosIntentBuilder().withReceipt(purchase).toIntent(app)).get();
        // Idling lets the screen's fragment be shown before callers look up its views.
        ShadowLooper.idleMainLooper();
        return screen;
    }
}
