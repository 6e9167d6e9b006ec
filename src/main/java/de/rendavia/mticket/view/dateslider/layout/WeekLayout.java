package de.rendavia.mticket.view.dateslider.layout;

import android.content.Context;

import de.rendavia.mticket.view.dateslider.SliderContainer;

import app.storage.WeekScale;
import app.storage.YearScale;

/**
 * Slider for a week (Monday to Sunday), labelled by its Monday.
 */
public class WeekLayout extends SliderContainer {

    public WeekLayout(Context context) {
        super(context);
        addRow(new YearScale("%1$tY"));
        addRow(new WeekScale("%1$te.%1$tm. %1$ta"));
    }
}
