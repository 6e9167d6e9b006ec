/*
 * Base for the slider-backed date pickers. createContentView finds the SliderContainer, applies
 * the slider's start and end bounds, its periods and the current calendar, runs the
 * configureContainer hook, then refreshes the scroll layouts. OK commits getStartTime, aligned
 * through alignDateDown, to the slider, and Cancel calls syncCurrentTime. The inherited calendar
 * and valid fields hold the selection whether or not the view exists yet.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.view.View;

import de.rendavia.mticket.model.CalendarPeriod;
import de.rendavia.mticket.view.dateslider.DateSlider;
import de.rendavia.mticket.view.dateslider.ScrollLayout;
import de.rendavia.mticket.view.dateslider.SliderChangeListener;
import de.rendavia.mticket.view.dateslider.SliderContainer;

import java.util.Calendar;
import java.util.List;

public abstract class SliderDialog extends DateSliderPart implements View.OnClickListener, SliderChangeListener {

	/**
	 * Stays null until createContentView runs; getStartTime reads it directly.
	 */
	private SliderContainer sliderContainer;

	public SliderDialog(DateSlider ds) {
		super(ds);
	}

	@Override
	public View createContentView(Context ctx) {
		View dialog = super.createContentView(ctx);
		sliderContainer = (SliderContainer) dialog.findViewById(R.id.dateSliderContainer);

		Calendar min = getSlider().getStartCalendar();
		// A null bound leaves that side of the container unchanged.
		if(min != null)
			sliderContainer.setMinTime(min);

		Calendar max = getSlider().getEndCalendar();
		if(max != null)
			sliderContainer.setMaxTime(max);

		// Each ScrollLayout child receives the same period list; other children are skipped.
		List<CalendarPeriod> periods = getSlider().getPeriods();
		int childCount = sliderContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = sliderContainer.getChildAt(i);
			if (child instanceof ScrollLayout)
				((ScrollLayout) child).setPeriods(periods);
		}
		// The time is set before configureContainer, so a subclass can change the bounds and set
		// the time again, as MonthSlider does.
		sliderContainer.setTime(calendar);

		configureContainer(sliderContainer);

		// The refresh comes after the hook, so the scroll layouts draw the final bounds and time.
		int childCount2 = sliderContainer.getChildCount();
		for (int i = 0; i < childCount2; i++) {
			View child = sliderContainer.getChildAt(i);
			if (child instanceof ScrollLayout)
				((ScrollLayout) child).refreshViews();
		}

		dialog.findViewById(ViewIds2.tickeos_dateSliderOkButton).setOnClickListener(this);

		dialog.findViewById(ViewIds2.tickeos_dateSliderCancelButton).setOnClickListener(this);
		
		sliderContainer.setOnChangeListener(this);

		return dialog;
	}

	/**
	 * Hook that runs after bounds, periods and time are applied and before the views are
	 * refreshed. The default does nothing.
	 */
	protected void configureContainer(SliderContainer sc) {
		// ignore
	}

	@Override
	public Calendar getStartTime() {
		Calendar c = sliderContainer.getTime();
		// Aligns the container's current time with the subclass rule; for example, MinuteSlider
		// rounds minute 37 down to 30 at step 15.
		alignDateDown(c);
		return c;
	}

	@Override
	public void setDate(Calendar cal) {
        // Safe to call before the view exists: only the inherited calendar and the valid flag are
        // updated then.
        if(sliderContainer != null) {
		    sliderContainer.setTime(cal);
        }
		valid = true;
		calendar.setTimeInMillis(cal.getTimeInMillis());
	}

	@Override
	public void resetSlider() {
		getSlider().updateTitle();
	}

	@Override
	public void prepare() {
		// Clamps the selection into the start and end bounds. A null bound is skipped, because
		// Calendar.before and Calendar.after return false for anything that is not a Calendar.
		if (this.calendar.before(getSlider().getStartCalendar()))
			notifySelection(getSlider().getStartCalendar());

		if (this.calendar.after(getSlider().getEndCalendar())) {
			notifySelection(getSlider().getEndCalendar());
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel discards the container's position by resyncing the slider's time. OK notifies the
		// aligned time, then closes the dialog.
		if (id == ViewIds2.tickeos_dateSliderCancelButton) {
			DateSlider ds = getSlider();
			ds.syncCurrentTime();
			getDialog().dismiss();

		} else if (id == ViewIds2.tickeos_dateSliderOkButton) {
			Calendar nsel = getStartTime();
			DateSlider ds = getSlider();

			ds.notifyDateChanged(nsel);

			getDialog().dismiss();
		}
	}
	
	@Override
	public boolean showsTime() {
		// check if min and max date are the same day
		Calendar start = getSlider().getStartCalendar();
		Calendar end = getSlider().getEndCalendar();
		if (start.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH) &&
			start.get(Calendar.MONTH) == end.get(Calendar.MONTH) &&
			start.get(Calendar.YEAR) == end.get(Calendar.YEAR))
		{
			return false;
		}
		else
		{
			// When the range spans more than one day, time is shown only for a valid selection on
			// a slider that allows days in the past or the future.
			if (valid && (getSlider().getDaysInPast() != 0 || getSlider().getDaysInFuture() != 0))
				return true;
			else
				return false;
		}
	}

}
