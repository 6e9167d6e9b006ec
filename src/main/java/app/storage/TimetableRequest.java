/*
 * Posts a timetable, wrapped in a ServiceResponse as JSON, and replaces the held timetable with
 * the server's, plus any server exception. A fiPersonalTimetable selects the personal endpoint and
 * preference key; every other type selects the km ones.
 */
package app.storage;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPersonalTimetable;

import java.io.InputStreamReader;

public class TimetableRequest extends SignedHttpRequest {
	
	private static String TAG = TimetableRequest.class.getSimpleName();
	
	private Timetable mTimetable = Timetable.EMPTY;
	
	public TimetableRequest(final Timetable timetable) {
		super(EosApplication.getInstance().getApplicationContext(), "services.transit.example", (timetable instanceof fiPersonalTimetable) ? "/services.php/services/personalTimetable.json" : "/services.php/services/kmPersonalTimetable.json");		
		try {
			final Object personalTimetableService = PreferenceStore.getInstance().get((timetable instanceof fiPersonalTimetable) ? PreferenceStore.KEY_PERSONAL_TIMETABLE : PreferenceStore.KEY_KM_PERSONAL_TIMETABLE);
			if (personalTimetableService instanceof String) {
				setPath((String)personalTimetableService);
			}
		} catch (FeedbackException e) {
		}
		mTimetable = timetable;
	}

	@Override
	public final void execute() {
		// Clears the caller's verified points before serializing.
		mTimetable.clearVerifiedPoints();

		final ServiceResponse response = new ServiceResponse();
		// Throws before anything is sent unless the timetable is a fiPersonalTimetable or a
		// kmTimetable.
		response.setTimetable(mTimetable);

		final String requestData = JsonConverter.getGson().toJson(response);
		
		setPostData(requestData);
		// Reset before sending, so a throwing super.execute leaves Timetable.EMPTY behind.
		mTimetable = Timetable.EMPTY;
		
		super.execute();
		
		try {
			final InputStreamReader reader = new InputStreamReader(getResponseStream());
			final ServiceResponse serviceResponse = JsonConverter.getGson().fromJson(reader, ServiceResponse.class);
		
			// Null when the reply has neither timetable field; getTimetable turns that into
			// Timetable.EMPTY.
			mTimetable = serviceResponse.getTimetable();
			mResponseException = serviceResponse.getException();
		} catch (Exception e) {
			LogUtil.warn(TAG, e);
			mTimetable = Timetable.EMPTY;
			mResponseException = null;
		}
	}
	
	public final Timetable getTimetable() {
		return mTimetable == null ? Timetable.EMPTY : mTimetable;
	}
	
	@Override
	public final void clearResponseException() {
		// Resets the inherited exception field itself and clears the verified points of the held
		// timetable.
		mResponseException = null;
		mTimetable.clearVerifiedPoints();
	}
}
