/*
 * Deprecated compound picker that keeps one Calendar in step with a TimePicker and a DatePicker.
 * Each picker callback writes its fields into calendar and then calls adjustToRange. That method
 * compares the new instant with the previous one and moves it when it falls inside one of the
 * DateBounds in ranges. setTime pushes a Date back into both pickers and registers this object as
 * the date listener.
 */
package de.allavan.uptrade.eoslib.view.datetime;

import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Compound date and time picker.
 */
@Deprecated
public class DateTimePicker extends LinearLayout implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private TimePicker timePicker;
    private DatePicker datePicker;
    private Calendar calendar;
    private Calendar previousCalendar;
    private LinkedList<DateBounds> ranges;
    /**
     * Shared by all instances; it is the fallback whenever no custom format has been set.
     */
    private static SimpleDateFormat displayFormat;
    private DateFormat dateFormat;

    static {
	displayFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
    }

    protected DateTimePicker() {
	super(null);
    }

    public void setDateFormat(final DateFormat newDateFormat) {
	// Passing null restores the default "dd.MM.yyyy HH:mm" German-locale format.
	dateFormat = newDateFormat == null ? displayFormat : newDateFormat;
    }

    @Override
    public void onTimeChanged(final TimePicker view, final int hourOfDay, final int minute) {
	calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
	calendar.set(Calendar.MINUTE, minute);
	adjustToRange();
    }

    @Override
    public void onDateChanged(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
	calendar.set(Calendar.YEAR, year);
	calendar.set(Calendar.MONTH, monthOfYear);
	calendar.set(Calendar.DATE, dayOfMonth);
	adjustToRange();
    }

    private void adjustToRange() {
	// On the first change there is nothing to compare with, so the current state is only recorded.
	if (previousCalendar != null) {
	    DateBounds adjustedRange = null;
	    final Date d = getDate();

	    // Check if selected date is within the bounds
	    for (final DateBounds range : ranges) {
		// Only the first range containing the instant is used.
		if (range.contains(d.getTime())) {
		    adjustedRange = range;
		    break;
		}
	    }
	    if (adjustedRange != null) {
		final Date correctDate;
		// When moving forward in time the value snaps to one millisecond after the range start;
		// otherwise it snaps to one millisecond before the range end.
		if (previousCalendar.before(calendar)) {
		    correctDate = adjustedRange.getStartPlusOne();
		} else {
		    correctDate = adjustedRange.getEndMinusOne();
		}
		// The snapshot is taken before setTime, so the next comparison uses the instant the user
		// chose, not the corrected one.
		previousCalendar = (Calendar) calendar.clone();
		setTime(correctDate);
	    } else {
		previousCalendar = (Calendar) calendar.clone();
	    }
	} else {
	    previousCalendar = (Calendar) calendar.clone();
	}
    }

    public void setTime(final Date time) {
	calendar.setTime(time);
	// The picker takes the hour as Calendar.HOUR_OF_DAY (0 to 23) in either view.
	timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
	timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	// The DatePicker is created lazily on first use.
	if (datePicker == null) {
	    datePicker = new DatePicker(getContext());
	}
	datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), this);
    }

    public Date getDate() {
	return calendar.getTime();
    }

    public Calendar getCalendar() {
	// A clone is returned so callers cannot change the picker's internal state.
	return (Calendar) calendar.clone();
    }

    public String getFormattedDateString() {
	return (dateFormat == null ? displayFormat : dateFormat).format(getDate());
    }
}
