package de.rendavia.mticket.view.dateslider.layout;

import android.content.Context;

import de.rendavia.mticket.view.dateslider.SliderContainer;

import app.storage.YearScale;
import app.storage.MonthScale;

/**
 * Slider for a month and year: one row per scale.
 */
public class MonthYearLayout extends SliderContainer {

    public MonthYearLayout(Context context) {
        super(context);
        addRow(new YearScale("%1$tY"));
        addRow(new MonthScale("%1$tB"));
    }
}
