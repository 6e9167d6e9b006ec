/*
 * A slider scale where each item spans minuteStep minutes and the label shows the bucket's start.
 * buildRange snaps the calendar down to a step boundary before computing the range. floorTime
 * returns the bucket's midpoint rather than its start. The calendar is passed in by the caller and
 * rewritten in place.
 */
package app.storage;

import de.rendavia.mticket.view.dateslider.TimeRange;

import java.util.Calendar;

/**
 * Items span minuteStep minutes each and are 45 dp wide. getStep still reports MINUTE.
 */
public final class MinuteScale extends TimeScale {
	private final String pattern;
	/**
	 * A step of 1 or less skips all bucketing, and floorTime then defers to the base class.
	 */
	private final int minuteStep;
	
	public MinuteScale(String pattern, int step) {
		super(45, Calendar.MINUTE);
		this.pattern = pattern;
		this.minuteStep = step;
	}
	
	@Override
	public TimeRange shiftBy(long millis, int shift) {
		Calendar cal = calendarAt(millis);
		// One shift moves minuteStep minutes, e.g. shift -2 with step 15 goes 30 minutes back.
		cal.add(Calendar.MINUTE, minuteStep * shift);
		return buildRange(cal);
	}
	
	@Override
	protected final TimeRange buildRange(Calendar cal) {
		int step = this.minuteStep;
		// Snaps down to the bucket start; with step 15, minute 37 leaves a remainder of 7 and
		// becomes 30.
		if (step > 1) {
			int minute = cal.get(Calendar.MINUTE);
			int rest = minute % step;
			cal.set(Calendar.MINUTE, minute - rest);
		}
		
		String pattern = this.pattern;
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		
		// The maximum is set first so the calendar finishes at the bucket start for the label. The
		// cap at 59 keeps a bucket inside its hour: with step 25 the bucket at 50 ends at 59
		// rather than 74, and with step 15 the bucket at 30 ends at 44:59.999.
		cal.set(year, month, day, hour, Math.min(59, minute + step - 1), 59);
		cal.set(Calendar.MILLISECOND, 999);
		long max = cal.getTimeInMillis();
		
		// The calendar is left at the bucket start, so the formatted label shows the start time.
		cal.set(year, month, day, hour, minute, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long min = cal.getTimeInMillis();
		
		return new TimeRange(String.format(pattern, cal, cal), min, max);
	}
	
	@Override
	public long floorTime(long millis) {
		int step = this.minuteStep;
		if (step <= 1)
			return super.floorTime(millis);
		
		Calendar cal = calendarAt(millis);
		int minute = cal.get(Calendar.MINUTE);
		int shift = minute % step;
		minute -= shift;
		// The minute is moved to the middle of its bucket with integer halving; step 15 and minute
		// 37 give 30 + 7 = 37, and step 10 and minute 42 give 40 + 5 = 45.
		minute += step / 2;
		cal.set(Calendar.MINUTE, minute);
		
		// Odd steps pass the sub-minute fields to centerFieldsAfter, and even steps pass them to
		// resetFieldsAfter.
		if ((step % 2) != 0) {
			CalendarUtils.centerFieldsAfter(cal, Calendar.MINUTE);
		} else {
			CalendarUtils.resetFieldsAfter(cal, Calendar.MINUTE);
		}
		
		return cal.getTimeInMillis();
	}
}
