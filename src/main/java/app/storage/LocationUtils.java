/*
 * Checks whether the location manager reports at least one of the named providers as enabled,
 * stopping at the first enabled one.
 */
package app.storage;

import android.location.LocationManager;

import java.util.Iterator;
import java.util.List;

public final class LocationUtils {

    public static boolean isAnyProviderEnabled(LocationManager locationManager,
                                               List<String> providers) {
        boolean result = false;
        // A null or empty provider list gives false.
        if (providers != null) {
            Iterator<String> iterator = providers.iterator();

            while (iterator.hasNext()) {
                String provider = iterator.next();
                if (locationManager.isProviderEnabled(provider)) {
                    return true;
                }
            }
        }

        return result;
    }
}
