/*
 * Orders beacons by ascending estimated distance, so BeaconTracker's sort puts the nearest beacon
 * at index zero.
 */
package app.storage;

import java.util.Comparator;

/**
 * Used to sort by distance.
 */
public final class DistanceComparator implements Comparator<IBeacon>
{

    @Override
    public final int compare(IBeacon beacon1, IBeacon beacon2)
    {
        return (beacon1.getDistance() < beacon2.getDistance() ? -1 : (beacon1.getDistance() > beacon2.getDistance() ? 1 : 0));
    }

}
