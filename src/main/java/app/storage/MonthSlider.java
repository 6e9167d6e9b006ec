/*
 * A slider dialog for picking a month and year. The title and result pattern is a two-digit month,
 * a slash and a four-digit year. Its bounds come from the slider's minimum and maximum dates, not
 * from its start and end calendars.
 */
package app.storage;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.view.dateslider.DateSlider;
import de.rendavia.mticket.view.dateslider.SliderContainer;
import de.rendavia.mticket.view.dateslider.layout.MonthYearLayout;

import java.util.Calendar;

public final class MonthSlider extends SliderDialog {

	public MonthSlider(DateSlider ds) {
		super(ds);
	}

	@Override
	public String getTitleFormat() {
		return "%tm/%tY";
	}

	@Override
	public String getDatePattern() {
		return "%tm/%tY";
	}

	@Override
	public View createView(Context context) {
		return new MonthYearLayout(context);
	}

    @Override
    public View createContentView(Context context) {
        return super.createContentView(context);
    }

	/**
	 * Runs after the base class has applied the start and end calendars and the time. It replaces
	 * both bounds with the slider's minimum and maximum dates, then sets the time again under the
	 * new bounds.
	 */
	@Override
	protected void configureContainer(SliderContainer sliderContainer) {
		super.configureContainer(sliderContainer);
		Calendar min = Calendar.getInstance();
		Calendar max = Calendar.getInstance();
		min.setTime(getSlider().getMinDate());
		max.setTime(getSlider().getMaxDate());
		sliderContainer.setMinTime(min);
		sliderContainer.setMaxTime(max);
		sliderContainer.setTime(calendar);
	}

	@Override
	public boolean showsTime() {
		return true;
	}
}
