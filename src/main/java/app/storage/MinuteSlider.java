/*
 * A date-and-time slider dialog whose minute values move in stepMinutes increments. The same step
 * is used by the layout, by prepare's initial rounding and by both alignment methods, so
 * subclasses must set it in their constructor, before createView or prepare run.
 */
package app.storage;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.view.dateslider.DateSlider;
import de.rendavia.mticket.view.dateslider.layout.DateTimeLayout;

import java.util.Calendar;

public class MinuteSlider extends SliderDialog {

	/**
	 * Defaults to 1, meaning every minute can be selected.
	 */
	protected int stepMinutes = 1;

	public MinuteSlider(DateSlider ds) {
		super(ds);
	}

	@Override
	public String getTitleFormat() {
		// %tR appends the time as 24-hour hours and minutes.
		return super.getTitleFormat() + "  %tR";
	}

	@Override
	public String getDatePattern() {
		return super.getDatePattern() + "  %tR";
	}

	@Override
	public View createView(Context context) {
		return new DateTimeLayout(context, stepMinutes);
	}

	@Override
	public void prepare() {
		super.prepare();

		setValid(true);
		setTimeMillis(getSlider().getCurrentMillis());

		// Rounds the start up to the next step boundary; with step 15, minute 37 has a remainder
		// of 7, so 8 is added to reach 45. A minute already on a boundary is left unchanged.
		if (stepMinutes > 1) {
			int rest = calendar.get(Calendar.MINUTE) % stepMinutes;
			if (rest != 0)
				calendar.add(Calendar.MINUTE, stepMinutes - rest);
		}

		skipBlacklistedDays();
	}

	@Override
	public void alignDateDown(Calendar cal) {
		// Rounds down rather than up; with step 15, minute 37 becomes 30. Seconds and milliseconds
		// are then cleared.
		if (stepMinutes > 1) {
			int rest = cal.get(Calendar.MINUTE) % stepMinutes;
			if (rest != 0) {
				cal.add(Calendar.MINUTE, -rest);
			}
		}
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	@Override
	public void alignEndDate(Calendar cal) {
		// Moves to the same day's last hour and its last step-aligned minute; with step 15, 59
		// minus 59 % 15 gives 45, so the end becomes 23:45:00.000.
		cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
		int maxMin = cal.getActualMaximum(Calendar.MINUTE);
		int rest = maxMin % stepMinutes;
		maxMin -= rest;
		cal.set(Calendar.MINUTE, maxMin);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}
	
}
