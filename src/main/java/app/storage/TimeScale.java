/*
 * Base for the slider's time scales. Each scale has a fixed item size and a step field and builds
 * a labelled time range for any instant. All calendar work goes through one Calendar per instance,
 * which calendarAt resets and returns. Each call therefore overwrites the calendar that earlier
 * calls returned, and results must be read before the next call.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.view.dateslider.TimeRange;
import de.rendavia.mticket.view.dateslider.timeview.TimeTextView;
import de.rendavia.mticket.view.dateslider.timeview.TimeView;

import java.util.Calendar;

public abstract class TimeScale {
	/**
	 * The shared mutable calendar behind calendarAt. buildRange implementations rewrite it in
	 * place.
	 */
	private Calendar calendar = Calendar.getInstance();
	private final int step;
	private final int height;
	private final int width;
	
	public TimeScale(int width, int step) {
		this.width = width;
		// Every scale's items are 60 dp high; only the width varies.
		this.height = 60;
		this.step = step;
	}
	
	protected final Calendar calendarAt(long millis) {
		// Returns the shared instance rather than a copy.
		Calendar ret = calendar;
		ret.setTimeInMillis(millis);
		return ret;
	}
	
	public final int getStep() {
		return step;
	}
	
	public final TimeRange itemAt(long millis) {
		return buildRange(calendarAt(millis));
	}
	
	public TimeView createView(Context ctx, boolean narrow) {
		return new TimeTextView(ctx, narrow);
	}
	
	public final int widthPx(Context ctx) {
		// Converts dp to pixels by truncating; 150 dp at density 1.5 gives 225 px.
		return (int)(width * ctx.getResources().getDisplayMetrics().density);
	}
	
	public final int heightPx(Context ctx) {
		return (int)(height * ctx.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * The default anchors an instant by handing the step field to centerFieldsAfter. MinuteScale
	 * and WeekScale override this.
	 */
	public long floorTime(long millis) {
		Calendar cal = calendarAt(millis);
		CalendarUtils.centerFieldsAfter(cal, step);
		return cal.getTimeInMillis();
	}
	
	public abstract TimeRange shiftBy(long millis, int shift);
	
	/**
	 * May change the passed calendar, and the returned range reflects its final state.
	 */
	protected abstract TimeRange buildRange(Calendar cal);
}
