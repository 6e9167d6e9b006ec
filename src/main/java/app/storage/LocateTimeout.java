/*
 * Posted with a delay by SearchRow.startLocating; when it runs, it ends locating and reports a
 * location timeout.
 */
package app.storage;

final class LocateTimeout implements Runnable {
	private SearchRow searchRow;

	LocateTimeout(SearchRow searchRow) {
		this.searchRow = searchRow;
	}

	public final void run() {
		searchRow.stopLocating();
		searchRow.showLocatingError(SearchRow.LM_LOCATION_UPDATE_TIMEOUT);
	}
}
