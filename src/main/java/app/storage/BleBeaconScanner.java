/*
 * Runs one process-wide Bluetooth LE scan for beacons and shares its results with any number of
 * listeners. The first listener to register starts a low-power scan filtered on manufacturer data,
 * and the last one to leave stops it. ScanResultCallback turns each scan result into an IBeacon
 * and feeds it to beaconTracker. The tracker reports back through onNearestChanged and
 * onAllBeaconsLost, and these fan out to every registered listener. The listener set, the scanning
 * flag and leScanner are shared between addListener and removeListener. Both methods need a
 * Context that can check the app's Bluetooth permissions.
 */
package app.storage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class BleBeaconScanner implements BeaconListener {

    static final String TAG = BleBeaconScanner.class.getSimpleName();

    /**
     * Parsed once and copied after the two prefix bytes into every scan filter built in
     * addListener.
     */
    private static final byte[] beaconUuid = UuidFormatter.parse("A77A1B6849A74DBF914C760D07FBB87B");

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;

    /**
     * Copy-on-write set: a duplicate listener is ignored, and a listener added or removed during a
     * callback does not disturb the iteration already running in onNearestChanged.
     */
    private final CopyOnWriteArraySet<BeaconScanListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * True only between a successful startScan and the matching stopScan; removeListener checks it
     * so that a scan that never started is not stopped.
     */
    private boolean scanning = false;

    /**
     * Package-visible so that ScanResultCallback can add parsed beacons to it.
     */
    final BeaconTracker beaconTracker = new BeaconTracker();

    @SuppressLint("NewApi")
    private ScanCallback scanCallback = new ScanResultCallback(this);

    private static BleBeaconScanner instance;

    private BleBeaconScanner() { }

    /**
     * The one scanner of the process; every screen that wants beacon reports registers with it.
     */
    public static synchronized BleBeaconScanner getInstance() {
        // Created lazily under the class lock, so concurrent first calls still share one instance.
        if (instance == null) {
            instance = new BleBeaconScanner();
        }
        return instance;
    }

    private static boolean checkBluetoothPermission(Context context) {
        return context.getPackageManager().checkPermission(Manifest.permission.BLUETOOTH, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean checkBluetoothAdminPermission(Context context) {
        return context.getPackageManager().checkPermission(Manifest.permission.BLUETOOTH_ADMIN, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean addListener(Context context, BeaconScanListener listener) {
        boolean added = false;
        if (listener != null) {
            added = listeners.add(listener);
            // The scan is started only when the set has just reached one listener. Later listeners
            // ride on the scan that is already running.
            if (listeners.size() == 1) {
                if (Build.VERSION.SDK_INT >= 21) {
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // Preconditions for scanning: both Bluetooth permissions are granted, a
                    // default adapter exists and it is enabled. If any of these fails, the
                    // listener stays registered, no scan starts, and nothing retries until the set
                    // grows from zero to one again.
                    if (checkBluetoothPermission(context) && checkBluetoothAdminPermission(context) && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                        leScanner = bluetoothAdapter.getBluetoothLeScanner();
                        // The tracker reports to this scanner only while a scan is running;
                        // removeListener detaches it again.
                        beaconTracker.setListener(this);
                        BluetoothLeScanner leScanner = this.leScanner;
                        List<ScanFilter> scanFilters = new ArrayList<>();
                        ScanFilter.Builder builder = new ScanFilter.Builder();
                        // Manufacturer data: two prefix bytes followed by the beacon UUID
                        ByteBuffer uuid = ByteBuffer.allocate(beaconUuid.length + 2);
                        // Bytes 0 and 1 hold the fixed prefix, and the UUID starts at index 2, so
                        // UUID byte 0 lands at index 2.
                        uuid.put(0, (byte) 2);
                        uuid.put(1, (byte) 21);
                        // Absolute puts leave the buffer position at 0, so array() returns the
                        // whole backing array, prefix included.
                        for (int i = 0; i < beaconUuid.length; i++) {
                            byte b = beaconUuid[i];
                            uuid.put(i + 2, b);
                        }
                        // Manufacturer id 76. Without a mask, Android matches advertisements whose
                        // data for that id begins with these bytes.
                        builder.setManufacturerData(76, uuid.array());
                        scanFilters.add(builder.build());
                        ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();
                        // Low-power mode trades report latency for battery use.
                        scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
                        ScanCallback callback = scanCallback;
                        ScanSettings scanSettings = scanSettingsBuilder.build();
                        leScanner.startScan(scanFilters, scanSettings, callback);
                        scanning = true;
                    }
                }
            } else if (added && beaconTracker.getNearest() != null) {
                listener.onClosestBeaconChanged(beaconTracker.getNearest());
            }
        }
        return added;
    }

    public final boolean removeListener(Context context, BeaconScanListener listener) {

        boolean removed = listeners.remove(listener);

        // The scan stops only when the last listener leaves, both permissions are still granted
        // and the adapter is enabled. Otherwise scanning stays true and the tracker keeps this
        // scanner as its listener.
        if (listeners.size() == 0) {
            if (Build.VERSION.SDK_INT >= 21) {
                if (checkBluetoothPermission(context) && checkBluetoothAdminPermission(context)) {
                    if (scanning && bluetoothAdapter.isEnabled()) {
                        scanning = false;
                        leScanner.stopScan(scanCallback);
                        beaconTracker.setListener(null);
                    }
                }
            }
        }

        return removed;
    }

    @Override
    public final void onNearestChanged(IBeacon iBeacon) {
        new StringBuilder("onClosestBeaconChanged").append(' ').append(iBeacon);
        Iterator<BeaconScanListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onClosestBeaconChanged(iBeacon);
        }
    }

    @Override
    public final void onAllBeaconsLost() {
        Iterator<BeaconScanListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onBeaconLost();
        }
    }
}
