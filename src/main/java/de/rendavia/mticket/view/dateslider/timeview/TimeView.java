package de.rendavia.mticket.view.dateslider.timeview;

import de.rendavia.mticket.view.dateslider.TimeRange;

/**
 * A view that shows one item of a slider row.
 */
public interface TimeView {

    void setRange(TimeRange range);

    TimeRange getRange();

    /**
     * Items outside the selectable time are shown faded.
     */
    void setOutOfBounds(boolean outOfBounds);

    /**
     * The centered item is the selected one.
     */
    void setCentered(boolean centered);
}
