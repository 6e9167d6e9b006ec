/*
 * Day slider page that shows a DayLayout. When prepared, it runs the inherited preparation and
 * then skipBlacklistedDays, which sets the page valid again before it steps.
 */
package app.storage;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.view.dateslider.DateSlider;
import de.rendavia.mticket.view.dateslider.layout.DayLayout;

public final class DaySliderPart
        extends SliderDialog
{
    public DaySliderPart(DateSlider slider)
    {
        super(slider);
    }

    @Override
    public final View createView(Context context)
    {
        return new DayLayout(context);
    }

    @Override
    public final void prepare()
    {
        super.prepare();
        setValid(true);
        skipBlacklistedDays();
    }
}
