/*
 * Moves the given calendar by whole months in place and hands back that same instance.
 */
package app.storage;

import java.util.Calendar;

final class CalendarMonths {
	public static Calendar addMonths(Calendar cal, int shift) {
		cal.add(Calendar.MONTH, shift);
		return cal;
	}
	
}
