/*
 * Month slider with a year row above a compact month row; both rows share the container's time, so
 * moving either one updates the other.
 */
package de.rendavia.mticket.view.dateslider.layout;

import android.content.Context;

import de.rendavia.mticket.view.dateslider.SliderContainer;

import app.storage.YearScale;
import app.storage.MonthScaleCompact;

/**
 * Slider for a month: one row per scale.
 */
public class MonthLayout extends SliderContainer {

    public MonthLayout(Context context) {
        super(context);
        addRow(new YearScale("%1$tY"));
        addRow(new MonthScaleCompact("%1$tb %1$tY"));
    }
}
