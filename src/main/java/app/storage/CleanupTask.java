package app.storage;

import java.util.Collection;
import java.util.TimerTask;

class CleanupTask extends TimerTask
{
    private static final String TAG = CleanupTask.class.getSimpleName();

    private BeaconTracker tracker;

    CleanupTask(BeaconTracker bT)
    {
        this.tracker = bT;
    }

    @Override
    public void run()
    {
        final long now = System.currentTimeMillis();

        final Collection<IBeacon> nearById = this.tracker.beacons.values();
        // Iterating the concurrent map's values allows removal during the loop.
        for(IBeacon b : nearById)
        {
            // See whether the beacon is still refreshed
            if(now - b.getTimestamp() > 5000L)
            {
                // Remove timed out beacon
                this.tracker.beacons.remove(b.getAddress());
            }
        }

        // Called when the any timer event runs and all beacon are timed out
        if(this.tracker.beacons.size() == 0)
        {
            // Clearing nearest makes the next addBeacon report a first beacon again.
            this.tracker.nearest = null;

            if(this.tracker.listener != null)
            {
                this.tracker.listener.onAllBeaconsLost();
            }

            // stop timer
            cancel();
            // Lets the next addBeacon start a new timer after this task is cancelled.
            this.tracker.timerRunning = false;
        }
    }
}
