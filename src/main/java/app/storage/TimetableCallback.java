package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

/**
 * Receives what a {@link TimetableDialogFragment} finds out, on the main thread.
 */
public interface TimetableCallback {

	/**
	 * The request is over. error is true when it failed; the task's getLastError() tells why.
	 */
	void onResult(TimetableDialogFragment task, boolean error);

	/**
	 * The points of the request were changed (a verified point was chosen) and it is sent again.
	 */
	void onTimetableChanged(Timetable timetable);

	/**
	 * Connections arrived for the request. first is true for the first answer of the request;
	 * later answers were added to the same result.
	 */
	void onTimetableSaved(Timetable request, Timetable result, boolean first);
}
