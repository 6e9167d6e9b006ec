package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

/**
 * A task that is told which trip of which timetable was chosen before it starts.
 */
public interface TimetableListener {

	void setTimetable(Timetable timetable);

	/**
	 * @param index index of the trip in the timetable
	 */
	void setIndex(int index);

	/**
	 * @param mode the item chosen in the overview
	 */
	void setMode(int mode);
}
