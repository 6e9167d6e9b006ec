/*
 * Logs in and syncs a test shop, opens the first valid ticket row and starts the ticket screen
 * from the recorded intent. It then checks that a refusal dialog shows, that a download service
 * request names exactly that ticket, and that the dialog's neutral button closes the screen. Each
 * step relies on the state left by the one before it.
 */
package de.rendavia.mticket.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.ShadowLocalResultReceiver;
import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.TestShop;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment2;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment2Test;
import de.rendavia.mticket.fragment.ticketlist.TicketStatus;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;

/**
 * Opening an owned ticket from the list: the stand-in's tickets carry no signature that verifies
 * against the embedded root, so the ticket screen refuses it, closes on the dialog's button and
 * downloads that ticket again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = ShadowLocalResultReceiver.class)
// with the host's stand-ins for the native graphics a list's fading scroll bars never stop redrawing
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TickeosTicketActivityTest {

    @Test
    public void anUnverifiedTicketIsRefusedAndDownloadedAgain() throws Exception {
        final TickeosActivity shop = TestShop.open();
        // Without login and sync the list has no valid rows, and get(0) below would throw.
        TicketListFragment2Test.loginAndSync(shop);
        final Application app = RuntimeEnvironment.getApplication();

        TicketListFragment2Test.rows(TestShop.visible(shop, TicketListFragment2.class), TicketStatus.VALID).get(0).performClick();
        // Robolectric only records the started activity, so the intent is taken from the recorded
        // queue; with none recorded this is null and the next line throws.
        final Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TickeosTicketActivity.class.getName(), opened.getComponent().getClassName());
        final TickeosTicketActivity screen = (TickeosTicketActivity) TestDevice.start(opened).get();

        final AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(app.getString(R.string.error_ticket_signature_invalid), shadowOf(refused).getMessage().toString());
        final Intent download = TestDevice.waitFor(() -> {
            // Drains every recorded service start and returns the first TicketDownloadService
            // request with an id list; other intents are consumed and dropped, and null means none
            // matched yet.
            for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                if (TicketDownloadService.class.getName().equals(i.getComponent().getClassName()) && i.hasExtra("ticket_ids_to_download")) {
                    return i;
                }
            }
            return null;
        });
        // The request must hold just the opened ticket's id, for example ["a"] when the intent's
        // ticket extra is "a"; list equality compares elements in order.
        assertEquals(new ArrayList<>(Collections.singletonList(opened.getStringExtra("ticket"))),
                download.getStringArrayListExtra("ticket_ids_to_download"));

        refused.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the work the click posted to the main looper before the finishing check.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
