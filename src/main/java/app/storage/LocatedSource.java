package app.storage;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;

/**
 * A data source, which is bound to a particular {@link MapLocation}.
 */
public interface LocatedSource {

    /**
     * Returns the associated location of the source.
     * @return A location object.
     */
    MapLocation getLocation();

}
