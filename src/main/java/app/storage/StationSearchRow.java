/*
 * A search row limited to stations. Placeholders are station points without an id, and a location
 * fix starts a StationLookupTask.
 */
package app.storage;

import android.location.Location;
import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationPoint;

import java.util.List;

public class StationSearchRow extends PointInputRow {
	AsyncTask<Location, Object, List<fiSQLiteStationPoint>> lookupTask;

	public StationSearchRow() {
		super(R.id.searchrow_station, 0, true);
	}

	@Override
	public final fiPoint createUnknownPoint() {
		return new fiStationPoint(null, getText().toString(),
				null, null);
	}

	@Override
	public final boolean isStationAcceptable(fiPoint point) {
		return point == null || point instanceof fiStationPoint && !point.hasPointId();
	}

	@Override
	public final void stopLocating() {
		// Clearing lookupTask makes a running task ignore its result.
		lookupTask = null;
		super.stopLocating();
	}

	@Override
	public final void startLookup(Location location) {
		// locationFinder stays set during the lookup, so the locating indicator and the 30-second
		// timeout remain until the task or the timeout calls stopLocating.
		lookupTask = new StationLookupTask(this).execute(location);
	}
}
