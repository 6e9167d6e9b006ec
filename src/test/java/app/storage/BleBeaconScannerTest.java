package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.DialogInterface;
import android.content.Intent;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.ShadowLocalResultReceiver;
import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.TestShop;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment2Test;
import de.rendavia.mticket.ticket.TickeosTicketActivity;

/**
 * The ticket inspection notice: the shop scans for inspection beacons while it is open; a beacon
 * the Bluetooth stack reports makes it show the notice, whose button opens the user's ticket.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = ShadowLocalResultReceiver.class)
// with the host's stand-ins for the native graphics a list's fading scroll bars never stop redrawing
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BleBeaconScannerTest {

    @Test
    public void aReportedInspectionBeaconShowsTheNoticeThatOpensTheTicket() throws Exception {
        // a new device: the scanner a test before left in this JVM holds that test's screens
        final Field instance = BleBeaconScanner.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        final Application app = TestDevice.startApp();
        // a device whose Bluetooth is on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final TickeosActivity shop = TestShop.open();
        TicketListFragment2Test.loginAndSync(shop);

        report(beacon("A77A1B6849A74DBF914C760D07FBB87B", 7, 4711));
        final AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(app.getString(R.string.dialog_ticket_inspection_in_progress_title), shadowOf(notice).getTitle().toString());
        assertEquals(app.getString(R.string.dialog_ticket_inspection_in_progress_loggedin), shadowOf(notice).getMessage().toString());

        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        final Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TickeosTicketActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(new TicketMetaTable(app, TicketDatabase.getInstance(app)).getAll().get(0).getPurchaseId(), opened.getStringExtra("ticket"));
    }

    /** Hands the result to the scans whose filters it matches, as the Bluetooth stack does. */
    private static void report(ScanResult result) {
        final BluetoothLeScanner le = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        boolean matched = false;
        for (ShadowBluetoothLeScanner.ScanParams scan : ((ShadowBluetoothLeScanner) Shadow.extract(le)).getActiveScans()) {
            for (ScanFilter filter : scan.scanFilters()) {
                if (filter.matches(result)) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    matched = true;
                    break;
                }
            }
        }
        assertTrue("no scan for the beacon", matched);
        ShadowLooper.idleMainLooper();
    }

    /** An iBeacon advertisement (Apple's manufacturer data) of that UUID, major and minor. */
    private static ScanResult beacon(String uuid, int major, int minor) {
        final ByteBuffer data = ByteBuffer.allocate(23);
        data.put((byte) 2).put((byte) 21).put(UuidFormatter.parse(uuid)).putShort((short) major).putShort((short) minor).put((byte) -59);
        final ByteBuffer record = ByteBuffer.allocate(2 + 2 + 23);
        record.put((byte) 26).put((byte) 0xff).put((byte) 76).put((byte) 0).put(data.array());
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record.array()), -69, System.nanoTime());
    }
}
