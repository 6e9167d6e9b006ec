/*
 * Receives location callbacks for one SearchRow locating attempt and acts only while it is still
 * the row's locationFinder, so a stopped or replaced listener is ignored. A first fix stops
 * updates and hands the location to startLookup. An error or the loss of both providers ends
 * locating and shows a locating error.
 */
package app.storage;

import android.content.Context;
import android.location.Location;

final class GpsLocationListener extends LocationRequester {
	private SearchRow searchRow;
	private int disabledCount = 0;

	GpsLocationListener(SearchRow searchRow, Context context) {
		super(context);
		this.searchRow = searchRow;
	}

	@Override
	public final void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		stop();
		if (this == searchRow.locationFinder)
			searchRow.startLookup(location);
	}

	@Override
	public final boolean handleError(Exception e) {
		if (this == searchRow.locationFinder && getState() != STATE_NONE) {
			searchRow.stopLocating();
			searchRow.showLocatingError(SearchRow.LM_LOCATION_UPDATE_TIMEOUT);
		}
		return super.handleError(e);
	}

	@Override
	public final void onProviderDisabled(String provider) {
		super.onProviderDisabled(provider);
		// both providers (gps and network) have been disabled
		if (++disabledCount == 2 && this == searchRow.locationFinder) {
			searchRow.stopLocating();
			searchRow.showLocatingError(SearchRow.LM_BOTH_PROVIDERS_DISABLED);
		}
	}
}
