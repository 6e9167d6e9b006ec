/*
 * A slider scale where each item is one clock hour, from minute 0 to 59:59.999, labelled with the
 * pattern. shiftBy moves the shared calendar by whole hours before building the range.
 */
package app.storage;

import de.rendavia.mticket.view.dateslider.TimeRange;

import java.util.Calendar;

public final class HourScale extends TimeScale {
	private final String pattern;
	
	public HourScale(String pattern) {
		// Items are 90 dp wide and the step field is hour of day.
		super(90, Calendar.HOUR_OF_DAY);
		this.pattern = pattern;
	}
	
	@Override
	public TimeRange shiftBy(long millis, int shift) {
		Calendar cal = calendarAt(millis);
		cal.add(Calendar.HOUR_OF_DAY, shift);
		return buildRange(cal);
	}
	
	@Override
	protected final TimeRange buildRange(Calendar cal) {
		String pattern = this.pattern;
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// Truncates to the hour's start; for example 14:37:20 gives a minimum of 14:00:00.000 and
		// a maximum of 14:59:59.999.
		cal.set(year, month, day, hour, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long min = cal.getTimeInMillis();
		
		cal.set(year, month, day, hour, 59, 59);
		cal.set(Calendar.MILLISECOND, 999);
		long max = cal.getTimeInMillis();
		
		// At this point the calendar is at the hour's last millisecond and is passed twice to the
		// pattern.
		return new TimeRange(String.format(pattern, cal, cal), min, max);
	}
}
