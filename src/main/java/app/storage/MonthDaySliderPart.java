/*
 * Month slider page that shows a MonthLayout. Preparation pins the calendar to the first of its
 * month, steps whole months toward the slider's range and applies the semester rules; the
 * alignment overrides also move calendars onto a month's first day.
 */
package app.storage;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.view.dateslider.DateSlider;
import de.rendavia.mticket.view.dateslider.layout.MonthLayout;

import java.util.Calendar;

public final class MonthDaySliderPart
        extends SliderDialog
{
    public MonthDaySliderPart(DateSlider slider)
    {
        super(slider);
    }

    @Override
    public final View createView(Context context)
    {
        return new MonthLayout(context);
    }

    @Override
    public final void prepare()
    {
        super.prepare();
        setValid(true);
        // The day is reset to the 1st before whole months are stepped
        // into the range.
        int i = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        if(calendar.get(Calendar.DAY_OF_MONTH) != i)
        {
            calendar.set(Calendar.DAY_OF_MONTH, i);
        }
        // Stepping starts from the 1st, so adding months never runs into a day missing from a
        // shorter month; the step can mark the page invalid.
        advanceMonth();
        DateSlider dateSlider = getSlider();
        if(!dateSlider.isSemesterTicket())
        {
            return;
        }

        // During a semester break, a month inside the semester period is invalid; during the
        // semester, a month outside it is invalid.
        if(dateSlider.isSemesterInBreak())
        {
            if(dateSlider.isInSemesterPeriod(calendar))
            {
                setValid(false);
            }
            return;
        }

        if(dateSlider.isSemesterInSemester() && !dateSlider.isInSemesterPeriod(calendar))
        {
            setValid(false);
        }
    }

    @Override
    public final void clearTime(Calendar calendar)
    {
        super.clearTime(calendar);
        // With forward true, any day but the 1st moves to the 1st of the next month: for 15 March,
        // k = 1 - 15 = -14 and -14 + 31 = 17 days lands on 1 April, while the two overrides below
        // add -14 to reach 1 March.
        adjustField(calendar, Calendar.DAY_OF_MONTH, 1, true);
    }

    @Override
    public final void clearTimeFields(Calendar calendar)
    {
        super.clearTimeFields(calendar);
        adjustField(calendar, Calendar.DAY_OF_MONTH, 1, false);
    }

    @Override
    public final void setHourOfDay(Calendar calendar)
    {
        super.setHourOfDay(calendar);
        adjustField(calendar, Calendar.DAY_OF_MONTH, 1, false);
    }

    @Override
    public final Calendar getStartTime()
    {
        Calendar calendar = super.getStartTime();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar;
    }
}
