/*
 * Returns a new list of locations ordered nearest first by the distance in meters from
 * Location.distanceBetween, leaving the input list unchanged. Each distance is computed once, then
 * an index array is sorted with DistanceComparator2 and used to pick the locations in order.
 */
package app.storage;

import android.location.Location;

import de.rendavia.mticket.model.location.Location2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LocationSorter {

    public static List<Location2> sortByDistance(List<Location2> locations, Location currentLocation) {
        double baseLat = currentLocation.getLatitude();
        double baseLon = currentLocation.getLongitude();
        int amount = locations.size();
        ArrayList<Location2> retList = null;
        // With zero or one location there is nothing to sort, so a copy is returned.
        if (amount <= 1) {
            retList = new ArrayList(locations);
        } else {
            float[] distances = new float[amount];
            // distanceBetween writes its result into element 0 of this array, which is reused for
            // every location.
            float[] result = new float[1];

            for (int i = 0; i < amount; ++i) {
                Location2 loc = locations.get(i);
                Location.distanceBetween(baseLat, baseLon, loc.getLat(), loc.getLon(), result);
                distances[i] = result[0];
            }

            // indices into locations, sorted by the distance computed above
            Integer[] indices = new Integer[amount];

            for (int i = 0; i < amount; i++) {
                indices[i] = i;
            }

            DistanceComparator2 comparator = new DistanceComparator2(distances);

            // Sorting objects with Arrays.sort is stable, so locations at equal distance keep
            // their input order.
            Arrays.sort(indices, comparator);

            retList = new ArrayList(amount);

            for (int i = 0; i < amount; ++i) {
                retList.add(locations.get(indices[i]));
            }
        }

        return retList;
    }
}
