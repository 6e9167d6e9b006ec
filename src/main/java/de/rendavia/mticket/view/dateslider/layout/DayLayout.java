package de.rendavia.mticket.view.dateslider.layout;

import android.content.Context;

import de.rendavia.mticket.view.dateslider.SliderContainer;

import app.storage.MonthScale;
import app.storage.DayScaleWide;

/**
 * Slider for a day and month: one row per scale.
 */
public class DayLayout extends SliderContainer {

    public DayLayout(Context context) {
        super(context);
        addRow(new MonthScale("%1$tB %1$tY"));
        addRow(new DayScaleWide("%1$te %1$ta"));
    }
}
