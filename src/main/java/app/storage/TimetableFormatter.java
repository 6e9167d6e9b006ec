/*
 * Turns a timetable into a subject text and into a body text for one trip chosen by index.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

public abstract class TimetableFormatter {

	abstract public String formatSubject(Timetable t);
	abstract public String formatBody(Timetable t, int trip);

}
