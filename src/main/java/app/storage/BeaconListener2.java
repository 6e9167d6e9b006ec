package app.storage;

/**
 * Callbacks fanned out by BleBeaconScanner to every registered listener.
 */
public interface BeaconListener2 {
	void onClosestBeaconChanged(IBeacon iBeacon);

	void onBeaconLost();
}
