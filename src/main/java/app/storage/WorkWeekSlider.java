/*
 * A slider dialog for picking a week with WeekLayout, where every date it handles is snapped to a
 * Monday. The start bound is aligned with the down flag set, while the end bound, prepare's
 * calendar, alignDateDown and getStartTime pass false. After aligning, prepare calls stepInRange
 * with 7-day steps.
 */
package app.storage;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.view.dateslider.DateSlider;
import de.rendavia.mticket.view.dateslider.layout.WeekLayout;

import java.util.Calendar;

public final class WorkWeekSlider extends SliderDialog {

	public WorkWeekSlider(DateSlider ds) {
		super(ds);
	}
	
	@Override
	public View createView(Context context) {
		return new WeekLayout(context);
	}
	
	@Override
	public void prepare() {
		super.prepare();
		
		setValid(true);
		alignWeekStart(calendar, false);
		stepInRange(Calendar.DATE, 7, true);
	}
	
	@Override
	public void alignStartDate(Calendar cal) {
		super.alignStartDate(cal);
		alignWeekStart(cal, true);
	}
	
	@Override
	public void alignEndDate(Calendar cal) {
		super.alignEndDate(cal);
		alignWeekStart(cal, false);
	}
	
	@Override
	public void alignDateDown(Calendar cal) {
		super.alignDateDown(cal);
		alignWeekStart(cal, false);
	}
	
	@Override
	public Calendar getStartTime() {
		// The week alignment is applied again after the base class's alignDateDown, so the
		// returned time lands on the Monday.
		Calendar cal = super.getStartTime();
		alignWeekStart(cal, false);
		return cal;
	}
	
	private static void alignWeekStart(Calendar cal, boolean down) {
		adjustField(cal, Calendar.DAY_OF_WEEK, Calendar.MONDAY, down);
	}

}
