package app.storage;

/**
 * onAllBeaconsLost runs on the Timer thread. onNearestChanged runs on the thread that calls
 * addBeacon.
 */
public interface BeaconListener
{

    /**
     * This is called for the first beacon and every time the nearest beacon changes.
     *
     * @param b - the nearest beacon
     */
    void onNearestChanged(IBeacon b);


    /**
     * This is called once all beacons have timed out.
     */
    void onAllBeaconsLost();
}
