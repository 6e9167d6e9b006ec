/*
 * Station search row that cancels the running monitor when its text no longer matches the
 * monitor's station.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

final class StationInputListener extends StationSearchRow {

	private MonitorFragment fragment;
	
	StationInputListener(MonitorFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final void onTextChanged(CharSequence text) {
		super.onTextChanged(text);
		
		fiPoint point = getPointOrNull();
		// A null point from the row never equals the monitor's point, so clearing the text also
		// stops the refresh and shows the input page.
		if (! fragment.stationMonitor.getPoint().equals(point)) {
			fragment.stopRefresh();
			fragment.selectedPoint = null;
			fragment.setState(MonitorFragment.VIEWSTATE_INPUT);
		}
	}
}
