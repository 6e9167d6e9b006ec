/*
 * A slider scale where each item is one calendar month, from the 1st at midnight to the last day
 * at 23:59:59.999, labelled with the pattern. shiftBy moves through CalendarMonths.addMonths on
 * the shared calendar.
 */
package app.storage;

import de.rendavia.mticket.view.dateslider.TimeRange;

import java.util.Calendar;

public class MonthScale extends TimeScale {
	private final String pattern;
	
	public MonthScale(String pattern) {
		// Items are 180 dp wide and the step field is month.
		super(180, Calendar.MONTH);
		this.pattern = pattern;
	}
	
	@Override
	public TimeRange shiftBy(long millis, int shift) {
		Calendar cal = CalendarMonths.addMonths(calendarAt(millis), shift);
		return buildRange(cal);
	}
	
	@Override
	protected final TimeRange buildRange(Calendar cal) {
		String pattern = this.pattern;
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		cal.set(year, month, 1, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long min = cal.getTimeInMillis();
		
		// Read after the calendar is set to the 1st, so the month's real length is used: 28 or 29
		// for February, 31 for January.
		int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(year, month, day, 23, 59, 59);
		cal.set(Calendar.MILLISECOND, 999);
		long max = cal.getTimeInMillis();
		
		// The calendar is at the month's last millisecond when the label is formatted.
		return new TimeRange(String.format(pattern, cal, cal), min, max);
	}
	
}
