package de.rendavia.mticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;

import app.storage.InAppMessage;
import app.storage.MessageTable;
import app.storage.TicketDatabase;

/**
 * A launch campaign of the stand-in's messages: the catalog sync stores it, the shop shows it as a
 * dialog on its resume once in the session, closed it is not shown again, and its showing is kept
 * in the message history.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class InAppDialogTest {

    @After
    public void noCampaigns() {
        System.clearProperty("stubserver.shopCampaigns");
    }

    @Test
    public void aLaunchCampaignShowsOnceOnTheShopsResumeNotAgainWhenClosedAndIsKeptInTheHistory() throws Exception {
        System.setProperty("stubserver.shopCampaigns", "true");
        JsonObject campaign = null;
        for (JsonElement e : TestShop.stubData("messages.json").getAsJsonArray("items")) {
            if ("dialog_launch".equals(e.getAsJsonObject().get("type").getAsString())) {
                campaign = e.getAsJsonObject();
            }
        }
        final TickeosActivity shop = TestShop.open();
        final Application app = RuntimeEnvironment.getApplication();
        final MessageTable messages = new MessageTable(app, TicketDatabase.getInstance(app));
        TestDevice.waitFor(() -> messages.queryByType("dialog_launch").isEmpty() ? null : Boolean.TRUE);

        assertTrue(shown(campaign).isEmpty());

        // the user leaves the shop for a moment and comes back, twice
        leaveAndReturnTwice(shop);
        assertEquals(1, shown(campaign).size());
        final AlertDialog dialog = shown(campaign).get(0);
        assertEquals(campaign.get("content").getAsString(), shadowOf(dialog).getMessage().toString());
        // its second action is the dialog's second button
        assertEquals(campaign.getAsJsonArray("actions").get(1).getAsJsonObject().get("title").getAsString(),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // "once": closed, it is not shown again on the next returns
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        leaveAndReturnTwice(shop);
        assertEquals(1, shown(campaign).size());

        final List<InAppMessage> stored = messages.queryByType("dialog_launch");
        assertEquals(campaign.get("id").getAsString(), stored.get(0).getId());
        assertEquals(SessionManager.getSessionId(shop), stored.get(0).getHistory().getLastShownSessionId());
    }

    /** The user leaves the shop for a moment and comes back, twice. */
    private static void leaveAndReturnTwice(TickeosActivity shop) {
        final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (int i = 0; i < 2; i++) {
            instrumentation.callActivityOnPause(shop);
            instrumentation.callActivityOnResume(shop);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The dialogs shown so far with the campaign's title. */
    private static List<AlertDialog> shown(JsonObject campaign) {
        final List<AlertDialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && campaign.get("title").getAsString().contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                shown.add((AlertDialog) d);
            }
        }
        return shown;
    }
}
