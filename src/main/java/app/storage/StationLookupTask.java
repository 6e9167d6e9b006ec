/*
 * Looks up stations near a location in the background, loading each station's names there as well,
 * and applies the result to a StationSearchRow on the main thread. The result is used only if the
 * task is still the row's lookupTask, which stopLocating clears.
 */
package app.storage;

import android.app.AlertDialog;
import android.location.Location;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;

import java.util.ArrayList;
import java.util.List;

final class StationLookupTask extends NearbyStationsTask {
	private StationSearchRow searchRow;

	StationLookupTask(StationSearchRow searchRow) {
		super();
		this.searchRow = searchRow;
	}

	@Override
	protected final List<fiSQLiteStationPoint> doInBackground(Location... params) {
		return findStations(params);
	}

	@Override
	protected final void onPostExecute(List<fiSQLiteStationPoint> stations) {
		if (this == searchRow.lookupTask) {
			searchRow.stopLocating();
			// No stations shows a notice dialog, one station is set directly, and several open a
			// picker that reports back through StationPickCallback.
			switch (stations.size()) {
				case 0:
					AlertDialog.Builder builder = new AlertDialog.Builder(searchRow.getContext());
					builder.setMessage(R.string.StationMonitor_noNearStations);
					builder.setNeutralButton(R.string.ok, null);
					builder.setCancelable(true);
					builder.setTitle(R.string.StationMonitor_noNearStations_title);
					builder.create().show();
					break;
				case 1:
					searchRow.setPoint(stations.get(0));
					searchRow.onPointChosen();
					break;
				default:
					StationDialogs.createStationPickerDialog(searchRow.getContext(),
							new ArrayList<>(stations), new StationPickCallback(searchRow)).show();
			}
		}
	}

	@Override
	protected final List<fiSQLiteStationPoint> findStations(Location... params) {
		List<fiSQLiteStationPoint> stations = super.findStations(params);
		// Names are loaded on the background thread, so onPostExecute receives stations that are
		// ready to display.
		for (int i = 0; i < stations.size(); i++)
			stations.get(i).loadNames();
		return stations;
	}
}
