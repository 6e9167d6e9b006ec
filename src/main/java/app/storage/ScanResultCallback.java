/*
 * Receives Bluetooth LE scan results for BleBeaconScanner. It turns each single result into an
 * IBeacon and adds it to the scanner's beacon tracker.
 */
package app.storage;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.Iterator;
import java.util.List;

final class ScanResultCallback extends ScanCallback {

    private BleBeaconScanner scanner;

    ScanResultCallback(BleBeaconScanner bleBeaconScanner) {
        scanner = bleBeaconScanner;
    }

    @Override
    public final void onBatchScanResults(List<ScanResult> results) {
        Iterator<ScanResult> it = results.iterator();
        while (it.hasNext()) {
            it.next().toString();
        }
    }

    @Override
    public final void onScanFailed(int i) {
    }

    @Override
    public final void onScanResult(int i, ScanResult result) {
        // Null results are skipped. A result the IBeacon constructor rejects with
        // IllegalArgumentException is dropped, so one unparsable advertisement does not stop later
        // results.
        if (result != null) {
            try {
                scanner.beaconTracker.addBeacon(new IBeacon(result));
            } catch (IllegalArgumentException iae) {
                new StringBuilder().append(iae.getClass().getSimpleName()).append(" in onScanResult()").append(' ').append(iae.getMessage());
            }
        }
    }
}
