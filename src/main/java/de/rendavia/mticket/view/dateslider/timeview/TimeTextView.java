/*
 * A single-line slider item showing the whole label as it is: 14 sp for narrow items and 18 sp
 * otherwise, faded to 0.3 alpha when out of bounds and bold when centred.
 */
package de.rendavia.mticket.view.dateslider.timeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import de.rendavia.mticket.view.dateslider.TimeRange;

/**
 * Shows the label of a slider item on one line.
 */
public class TimeTextView extends TextView implements TimeView {

    /**
     * Holds the last range bound, so getRange can return it; null until setRange.
     */
    private TimeRange range;

    public TimeTextView(Context context, boolean narrow) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, narrow ? 14 : 18);
    }

    @Override
    public void setRange(TimeRange range) {
        this.range = range;
        setText(range.getLabel());
    }

    @Override
    public TimeRange getRange() {
        return range;
    }

    @Override
    public void setOutOfBounds(boolean outOfBounds) {
        setAlpha(outOfBounds ? 0.3f : 1f);
    }

    @Override
    public void setCentered(boolean centered) {
        setTypeface(null, centered ? Typeface.BOLD : Typeface.NORMAL);
    }
}
