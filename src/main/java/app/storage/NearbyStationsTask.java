/*
 * A background task that asks PointDatabase for station points near the first given location, with
 * a radius of 1600 and at most 32 results.
 */
package app.storage;

import android.location.Location;
import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;

import java.util.List;

public class NearbyStationsTask extends AsyncTask<Location, Object, List<fiSQLiteStationPoint>> {

    private final double radius = 1600; // about 1 mile
    private final int maxCount = 32;

    /**
     * Only location[0] is used, so the task must be started with at least one location.
     */
    protected List<fiSQLiteStationPoint> findStations(Location... location) {
        final Location l = location[0];

        return PointDatabase.getInstance().getPointsNearby(l.getLatitude(), l.getLongitude(), radius, maxCount, -1);
    }

    /**
     * findStations is protected, so a subclass can change the lookup while this entry point stays
     * the same.
     */
    @Override
    protected List<fiSQLiteStationPoint> doInBackground(Location... location) {
        return findStations(location);
    }
}
