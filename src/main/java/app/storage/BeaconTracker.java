package app.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link BeaconListener#onAllBeaconsLost()} is called once all beacons have timed out.
 * {@link BeaconListener#onNearestChanged(IBeacon)} is called iff the nearest beacons changes.
 */
public class BeaconTracker
{

    private static final String TAG = BeaconTracker.class.getSimpleName();

    /**
     * Keyed by device address and read and pruned by CleanupTask on the timer thread, hence the
     * concurrent map.
     */
    final ConcurrentHashMap<String, IBeacon> beacons = new ConcurrentHashMap<String, IBeacon>();
    volatile IBeacon nearest;

    private final DistanceComparator distanceComparator = new DistanceComparator();

    BeaconListener listener;

    volatile boolean timerRunning = false;

    public final void addBeacon(IBeacon b)
    {
        // A new scan of the same device replaces the older entry and refreshes its timestamp.
        this.beacons.put(b.getAddress(), b);

        IBeacon nearest = null;
        if(this.beacons.size() > 0)
        {
            List<IBeacon> beaconList = new ArrayList<>(this.beacons.values());
            Collections.sort(beaconList, this.distanceComparator);

            nearest = beaconList.get(0);
        }
        // The map cannot be empty after put, so nearest is not null here.
        nearest = (IBeacon) nearest.clone();

        // If we've got a listener...
        if(this.listener != null)
        {
            // ... and this is the first beacon: call onNearestChanged()
            if(this.nearest == null)
            {
                // nearest is null only before the first beacon or after all were lost, so b is
                // then the only entry.
                this.listener.onNearestChanged(b);
            }
            // .. and this is not the nearest beacons: call onNearestChanged()
            else if(!this.nearest.equals(nearest))
            {
                // Uses IBeacon equality, so a distance change alone does not notify.
                this.listener.onNearestChanged(nearest);
            }
        }

        // Mark nearest beacon
        this.nearest = nearest;

        // Start timer for cleanup & auto notify
        if(!this.timerRunning)
        {
            // Checks every 5 s on a new Timer thread. CleanupTask cancels it once the map is
            // empty.
            this.timerRunning = true;
            new Timer().schedule(new CleanupTask(this), 5000L, 5000L);
        }
    }

    public final IBeacon getNearest()
    {
        return this.nearest;
    }

    public final void setListener(BeaconListener listener)
    {
        this.listener = listener;
    }
}
