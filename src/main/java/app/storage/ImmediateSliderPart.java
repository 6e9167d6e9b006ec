/*
 * Slider page for a choice that takes effect at once. It shows a DayLayout, sets its calendar to
 * the slider's getCurrentMillis value on prepare, formats every date as a fixed resource string,
 * and reports that it shows no time.
 */
package app.storage;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.view.dateslider.DateSlider;
import de.rendavia.mticket.view.dateslider.layout.DayLayout;

import java.util.Calendar;
import java.util.Date;

public final class ImmediateSliderPart
        extends SliderDialog
{
    public ImmediateSliderPart(DateSlider slider)
    {
        super(slider);
    }

    @Override
    public final String formatDate(Context context, Date date)
    {
        return context.getResources().getString(StringResources.validity_immediatelty);
    }

    @Override
    public final View createView(Context context)
    {
        return new DayLayout(context);
    }

    @Override
    public final void prepare()
    {
        setTimeMillis(getSlider().getCurrentMillis());
    }

    /**
     * All three time-alignment hooks do nothing, so the hour and minute are kept instead of being
     * cut back to the start of the day.
     */
    @Override
    public final void setHourOfDay(Calendar calendar)
    {
    }

    @Override
    public final void clearTime(Calendar calendar)
    {
    }

    @Override
    public final void clearTimeFields(Calendar calendar)
    {
    }

    @Override
    public final boolean showsTime()
    {
        return false;
    }
}
