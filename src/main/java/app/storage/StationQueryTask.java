package app.storage;

import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.PointMapItem;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Station query task, which queries the station database and wraps the results into map items. */
final class StationQueryTask extends AsyncTask {

    /** The source, which submitted both filter and bounding box. */
    private StationSource owner;
    /** Whether only the nearest stations should be fetched. */
    private final boolean nearestOnly;
    /** The span this request should query items in. */
    private final LocationSpan span;
    /** Array of enabled provider names. */
    private final String[] filterNames;

    @Override
    protected final Object doInBackground(final Object[] unused) {
        // Load items within the current bound area
        final List<fiSQLiteStationPoint> result = owner.stationDb.getPointsInBounds(span.maxLat, span.minLon, span.minLat, span.maxLon, nearestOnly, filterNames);
        if (!isCancelled()) {
            final int size = result.size();

            // eagerly load all names
            for (int i = 0; i < size; i++) {
                fiSQLiteStationPoint sqlPoint = result.get(i);
                // The names are loaded here, on the background thread, before the items are built.
                sqlPoint.loadNames();
            }

            final List<PointMapItem> locs = new ArrayList<PointMapItem>(size);
            for (int i = 0; i < size; i++) {
                locs.add(new PointMapItem(result.get(i)));
                // Cancellation is checked when i is 0, 64, 128 and so on, so a cancelled task
                // builds at most 64 more items.
                if (((i % 64) == 0) && isCancelled()) {
                    return null;
                }
            }
            return locs;
        } else {
            return null;
        }
    }

    @Override
    protected final void onPostExecute(final Object obj) {
        //noinspection unchecked
        final Collection<PointMapItem> locs = (Collection<PointMapItem>) obj;
        // A cancelled task never touches the owner, so a superseded query cannot overwrite newer
        // items.
        if (!isCancelled()) {
            // Reload points on map
            owner.setItems(locs);
            owner.notifyDataChanged();
            owner.notifyVisibility(false);
        }
    }

    /**
     * Creates a new instance with all values defined.
     *
     * @param owner       The {@link StationSource}, which receives the items.
     * @param span        Area to search in. Must be set.
     * @param nearestOnly Whether only the nearest ones should be searched.
     * @param filterNames The filtered provider names.
     */
    StationQueryTask(final StationSource owner, final LocationSpan span, final boolean nearestOnly, String[] filterNames) {
        super();
        this.owner = owner;
        this.nearestOnly = nearestOnly;
        this.span = span;
        this.filterNames = filterNames;
    }
}
