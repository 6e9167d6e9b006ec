package de.allavan.uptrade.android.fahrinfo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationEvent;

import app.storage.DepartureAdapter;
import app.storage.NotificationStore;

/**
 * The bell of a departure in the monitor sets an alarm; the settings list it and delete it;
 * after a reboot the alarm is scheduled again, and when its time comes the notification is posted
 * and its tap opens the monitor at that stop.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NotificationControllerTest {

    @Test
    public void anAlarmIsListedDeletedScheduledAfterARebootAndItsNotificationOpensTheMonitor() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true); // alarms go off when the clock reaches them
        // A new process: the alarms' singletons of earlier tests in this JVM hold their old application.
        for (Class<?> type : new Class<?>[] {NotificationController.class, NotificationStore.class}) {
            final Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        TestDevice.launchWithContent().pause().stop().destroy();
        final Application app = RuntimeEnvironment.getApplication();
        final AlarmManager alarms = app.getSystemService(AlarmManager.class);

        final MainTabActivity monitor = (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("monitor", null)).get();
        final ListView departures = departures(monitor, "Zentrum");
        int row = 0;
        while (event(departures, row).getVehicleEvent().getDatetime().getMillis() < System.currentTimeMillis() + 5 * 60000) {
            row++;
        }
        final fiStationEvent departure = event(departures, row);
        bell(departures, departure).performClick();
        assertEquals("Alarm set", ShadowToast.getTextOfLatestToast());
        // One minute before the departure (the default lead time of the settings).
        final long inAdvance = departure.getVehicleEvent().getDatetime().getMillis() - 60000 - System.currentTimeMillis();
        final long trigger = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
        assertTrue(Math.abs(trigger - SystemClock.elapsedRealtime() - inAdvance) < 5000);

        // Settings > Notifications > the list of alarms: one group with the departure; delete it.
        final MainTabActivity settings = (MainTabActivity) TestDevice.start(MainTabActivity.createIntent("settings", null)).get();
        settingsRow(settings, 1).performClick();
        ShadowLooper.idleMainLooper();
        settingsRow(settings, 0).performClick();
        ShadowLooper.idleMainLooper();
        final Fragment list = settings.getTabController().getCurrentFragment().getTopFragment();
        final ListView entries = (ListView) list.getView().findViewById(R.id.listview);
        assertEquals(2, entries.getAdapter().getCount());
        assertEquals("DEPARTURES FROM ZENTRUM", text(entries, 0, R.id.tv_title));
        assertEquals(departure.getVehicleEvent().getDatetime().formatTime() + " line " + departure.getRoute().getLine().getName(),
                text(entries, 1, R.id.notification_text));
        entries.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, entries.getAdapter().getCount());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // The monitor opened again shows the bell off; set it again. A reboot loses the device's
        // alarms and BOOT_COMPLETED schedules it again.
        final ListView again = departures((MainTabActivity) TestDevice.start(MainTabActivity.createIntent("monitor", null)).get(), "Zentrum");
        assertEquals("Set an alarm before this departure", bell(again, departure).getContentDescription());
        bell(again, departure).performClick();
        alarms.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        final long rescheduled = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
        assertTrue(Math.abs(rescheduled - trigger) < 5000);

        // Nothing until the alarm's time comes; then the notification, whose tap opens the monitor.
        final NotificationManager notifications = app.getSystemService(NotificationManager.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(rescheduled - SystemClock.elapsedRealtime() - 2000));
        assertEquals(0, shadowOf(notifications).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        final List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Departure from Zentrum", shadowOf(posted.get(0)).getContentTitle().toString());
        final MainTabActivity opened = (MainTabActivity) TestDevice.start(shadowOf(posted.get(0).contentIntent).getSavedIntent()).get();
        assertEquals("monitor", opened.getTabController().getCurrentTabName());
        final ListView shown = (ListView) opened.findViewById(R.id.lst_stationmonitor_output);
        TestDevice.waitFor(() -> shown.getAdapter() instanceof DepartureAdapter && shown.getAdapter().getCount() > 0 ? Boolean.TRUE : null);
        assertEquals("Zentrum", event(shown, 0).getRequestPoint().getName());
    }

    /** Types the stop in the monitor and starts the search; returns the list once it shows departures. */
    private static ListView departures(MainTabActivity monitor, String stop) throws Exception {
        final TextView input = (TextView) monitor.findViewById(R.id.searchrow_station).findViewById(R.id.tv_autocomplete);
        input.setText(stop);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = (ListView) monitor.findViewById(R.id.lst_stationmonitor_output);
        return TestDevice.waitFor(() -> list.getAdapter() instanceof DepartureAdapter && list.getAdapter().getCount() > 0 ? list : null);
    }

    private static fiStationEvent event(ListView list, int position) {
        return (fiStationEvent) list.getAdapter().getItem(position);
    }

    /** The bell of the departure's row (the list refreshes meanwhile). */
    private static View bell(ListView list, fiStationEvent departure) {
        final int position = ((DepartureAdapter) list.getAdapter()).getPosition(departure);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.img_alarm);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The row at the position in the settings screen shown on top of the settings tab. */
    private static View settingsRow(MainTabActivity activity, int position) {
        final Fragment top = activity.getTabController().getCurrentFragment().getTopFragment();
        final ListView list = (ListView) top.getView().findViewById(R.id.list_adjustments);
        return list.getAdapter().getView(position, null, list);
    }
}
