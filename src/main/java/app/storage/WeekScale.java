/*
 * A slider scale where each item is a Monday-to-Sunday week, from Monday 00:00 to Sunday
 * 23:59:59.999. The label is formatted from the week's start millis. floorTime anchors an instant
 * on the Thursday of its week.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.view.dateslider.TimeRange;
import de.rendavia.mticket.view.dateslider.timeview.TimeLayoutView;
import de.rendavia.mticket.view.dateslider.timeview.TimeView;

import java.util.Calendar;

public final class WeekScale extends TimeScale {
	private final String pattern;
	
	public WeekScale(String pattern) {
		super(120, Calendar.WEEK_OF_YEAR);
		this.pattern = pattern;
	}
	
	@Override
	public TimeRange shiftBy(long millis, int shift) {
		Calendar cal = calendarAt(millis);
		cal.add(Calendar.WEEK_OF_YEAR, shift);
		return buildRange(cal);
	}
	
	@Override
	protected TimeRange buildRange(Calendar cal) {
		// locate previous monday
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Counts the days back to Monday. For Sunday, 1 − 2 = −1, and adding 7 gives 6 days back;
		// Monday gives 0, so a Monday stays where it is.
		int shift = dayOfWeek - Calendar.MONDAY;
		if (shift < 0)
			shift += 7;
		cal.add(Calendar.DAY_OF_MONTH, -shift);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long min = cal.getTimeInMillis();
		
		// Six days forward from Monday reaches Sunday, whose end becomes the maximum.
		cal.add(Calendar.DAY_OF_WEEK, 6);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		long max = cal.getTimeInMillis();
		
		// Formatted with the start millis as a long value, which %t conversions accept, so the
		// label names the Monday.
		return new TimeRange(String.format(pattern, min, min), min, max);
	}
	
	@Override
	public long floorTime(long millis) {
		Calendar cal = calendarAt(millis);
		// Moves to Thursday within the week as the calendar's first-day-of-week setting defines
		// it, then clears the fields finer than the day.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
		CalendarUtils.resetFieldsAfter(cal, Calendar.DAY_OF_MONTH);
		return cal.getTimeInMillis();
	}
	
	@Override
	public TimeView createView(Context ctx, boolean narrow) {
		// Week items use a TimeLayoutView with their own size and scale arguments.
		return new TimeLayoutView(ctx, narrow, 30, 9, 0.8f);
	}
}
