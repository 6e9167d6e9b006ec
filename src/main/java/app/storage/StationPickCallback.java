/*
 * Applies the station chosen in the picker dialog to a StationSearchRow and completes the choice
 * the same way a single nearby result does.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

final class StationPickCallback extends StationPickDialogListener {
	private StationSearchRow searchRow;

	StationPickCallback(StationSearchRow searchRow) {
		super();
		this.searchRow = searchRow;
	}

	@Override
	protected final void onStationPicked(fiPoint station) {
		searchRow.setPoint(station);
		searchRow.onPointChosen();
	}
}
