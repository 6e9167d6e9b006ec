/*
 * A slider scale where each item is one calendar year, from 1 January 00:00 to 31 December
 * 23:59:59.999, labelled with the pattern. shiftBy moves the shared calendar by whole years first.
 */
package app.storage;

import de.rendavia.mticket.view.dateslider.TimeRange;

import java.util.Calendar;

public final class YearScale extends TimeScale {
	private final String pattern;
	
	public YearScale(String pattern) {
		// Items are 200 dp wide and the step field is year.
		super(200, Calendar.YEAR);
		this.pattern = pattern;
	}
	
	@Override
	public TimeRange shiftBy(long millis, int shift) {
		Calendar cal = calendarAt(millis);
		cal.add(Calendar.YEAR, shift);
		return buildRange(cal);
	}
	
	@Override
	protected TimeRange buildRange(Calendar cal) {
		String pattern = this.pattern;
		
		int year = cal.get(Calendar.YEAR);
		// Only the year is kept; month, day and time are replaced by the start of January 1.
		cal.set(year, Calendar.JANUARY, 1, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long min = cal.getTimeInMillis();
		
		cal.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
		cal.set(Calendar.MILLISECOND, 999);
		long max = cal.getTimeInMillis();
		
		// The calendar is at the year's last millisecond when formatted.
		return new TimeRange(String.format(pattern, cal, cal), min, max);
	}
	
}
