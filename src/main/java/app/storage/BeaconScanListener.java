/*
 * Receives the nearest beacon each time it changes, and a notice when all beacons are lost.
 */
package app.storage;

public interface BeaconScanListener {
	void onClosestBeaconChanged(IBeacon iBeacon);

	void onBeaconLost();
}
