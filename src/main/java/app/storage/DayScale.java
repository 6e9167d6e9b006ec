/*
 * A slider scale where each item is one calendar day, running from 00:00:00.000 to 23:59:59.999
 * and labelled with the given format pattern. shiftBy moves the shared calendar by whole days,
 * then builds the range around it.
 */
package app.storage;

import de.rendavia.mticket.view.dateslider.TimeRange;

import java.util.Calendar;

public class DayScale extends TimeScale {
	private final String pattern;
	
	public DayScale(String pattern) {
		// Items are 150 dp wide and the step field is day of month.
		super(150, Calendar.DAY_OF_MONTH);
		this.pattern = pattern;
	}
	
	@Override
	public TimeRange shiftBy(long millis, int shift) {
		Calendar cal = calendarAt(millis);
		cal.add(Calendar.DAY_OF_MONTH, shift);
		return buildRange(cal);
	}
	
	@Override
	protected final TimeRange buildRange(Calendar cal) {
		String pattern = this.pattern;
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// This rewrites the passed calendar, which is usually the scale's shared instance, to the
		// day's start.
		cal.set(year, month, day, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long min = cal.getTimeInMillis();
		
		cal.set(year, month, day, 23, 59, 59);
		cal.set(Calendar.MILLISECOND, 999);
		long max = cal.getTimeInMillis();
		
		// The calendar is passed twice so the pattern can use two date conversions. By now it sits
		// at the day's last millisecond.
		return new TimeRange(String.format(pattern, cal, cal), min, max);
	}
	
}
