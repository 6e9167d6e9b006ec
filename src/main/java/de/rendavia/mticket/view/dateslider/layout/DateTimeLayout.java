package de.rendavia.mticket.view.dateslider.layout;

import android.content.Context;

import de.rendavia.mticket.view.dateslider.SliderContainer;

import app.storage.DayScaleWide;
import app.storage.HourScale;
import app.storage.MinuteScale;

/**
 * Slider for a point in time: day, hour and minute rows; the minute row moves in steps of the
 * given number of minutes.
 */
public class DateTimeLayout extends SliderContainer {

    public DateTimeLayout(Context context, int stepMinutes) {
        super(context);
        addRow(new DayScaleWide("%1$te %1$ta"));
        addRow(new HourScale("%1$tH"));
        addRow(new MinuteScale("%1$tM", stepMinutes));
    }
}
