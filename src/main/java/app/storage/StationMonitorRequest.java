/*
 * Posts a station monitor, wrapped in a ServiceResponse as JSON, to the station monitor service
 * and replaces the held monitor with the server's, plus any server exception and a success flag. A
 * String stored under KEY_STATION_MONITOR overrides the default path.
 */
package app.storage;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationMonitor;

import java.io.InputStreamReader;

public class StationMonitorRequest extends SignedHttpRequest {
	
	private static String TAG = StationMonitorRequest.class.getSimpleName();
	
	private fiStationMonitor stationMonitor;
	/**
	 * True only after the latest reply parsed without an exception.
	 */
	private boolean mSuccessful = false;
	
	public StationMonitorRequest(final fiStationMonitor stationMonitor) {
		super(EosApplication.getInstance().getApplicationContext(), "services.transit.example", "/services.php/services/stationMonitor.json");
		
		try {
			final Object stationMonitorService = PreferenceStore.getInstance().get(PreferenceStore.KEY_STATION_MONITOR);
			if (stationMonitorService instanceof String) {
				setPath((String)stationMonitorService);
			}
		} catch (final FeedbackException e) {
		}
		
		this.stationMonitor = stationMonitor;
	}
	
	@Override
	public final void execute() {
		
		// Empties the caller's monitor before serializing it.
		if (stationMonitor != null) {
			stationMonitor.clear();
		}
		final ServiceResponse response = new ServiceResponse();
		response.setStationMonitor(stationMonitor);

		final String requestData = JsonConverter.getGson().toJson(response);

		setPostData(requestData);
		// Nulled before sending, so a throwing super.execute leaves the getter returning null.
		stationMonitor = null;
		
		super.execute();
		
		// isInterrupted leaves the flag set for the caller; the response stream is left unread and
		// the monitor stays null.
		if (Thread.currentThread().isInterrupted()) {
			// don't read the response of an interrupted request
			throw StationMonitorRequest.<RuntimeException>sneakyThrow(new RequestException("interrupted"));
		}
		
		try {
			// Parses whatever stream execute kept, so a non-200 error body is parsed too; on
			// failure all three results are reset.
			final InputStreamReader reader = new InputStreamReader(getResponseStream());
			final ServiceResponse serviceResponse = JsonConverter.getGson().fromJson(reader, ServiceResponse.class);
			stationMonitor = serviceResponse.getStationMonitor();
			mResponseException = serviceResponse.getException();
			mSuccessful = true;
		} catch (final Exception e) {
			LogUtil.warn(TAG, e);
			mSuccessful = false;
			stationMonitor = null;
			mResponseException = null;
		}
	}
	
	public final boolean isSuccessful() {
		return mSuccessful;
	}
	
	public final fiStationMonitor getStationMonitor() {
		return stationMonitor;
	}
	
	@Override
	public final void clearResponseException() {
		super.clearResponseException();
		if (stationMonitor != null)
			stationMonitor.clear();
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// Uses the same erased cast as in HttpRequest, where that helper is private.
		throw (T) thrown;
	}
}
