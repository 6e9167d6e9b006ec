/*
 * Renders a slider item's label in two stacked TextViews. Narrow items get a smaller top line,
 * out-of-bounds items are faded and the centred item's top line is bold. getRange returns null
 * until setRange has been called.
 */
package de.rendavia.mticket.view.dateslider.timeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rendavia.mticket.view.dateslider.TimeRange;

/**
 * Shows the label of a slider item on two lines: the part before the first space large on top,
 * the rest small below (e.g. "12 Mon" gives "12" over "Mon").
 */
public class TimeLayoutView extends LinearLayout implements TimeView {

    private final TextView topView;
    private final TextView bottomView;
    private TimeRange range;

    public TimeLayoutView(Context context, boolean narrow, int topTextSize, int bottomTextSize, float lineHeight) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Narrow items shrink only the top text, by 4 sp, e.g. from 24 to 20; the bottom size is
        // unchanged.
        int shrink = narrow ? 4 : 0;
        topView = new TextView(context);
        topView.setGravity(Gravity.CENTER);
        topView.setTextSize(TypedValue.COMPLEX_UNIT_SP, topTextSize - shrink);
        topView.setLineSpacing(0f, lineHeight);
        // Without font padding the large top line sits closer to the line below.
        topView.setIncludeFontPadding(false);
        bottomView = new TextView(context);
        bottomView.setGravity(Gravity.CENTER);
        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bottomTextSize);
        addView(topView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottomView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setRange(TimeRange range) {
        this.range = range;
        String label = range.getLabel();
        // Only the first space splits the label: "12 Mon x" gives "12" on top and "Mon x" below,
        // with extra spaces after the first one trimmed off.
        int split = label.indexOf(' ');
        if (split < 0) {
            topView.setText(label);
            bottomView.setText("");
        } else {
            topView.setText(label.substring(0, split));
            bottomView.setText(label.substring(split + 1).trim());
        }
    }

    @Override
    public TimeRange getRange() {
        return range;
    }

    @Override
    public void setOutOfBounds(boolean outOfBounds) {
        // The alpha applies to the whole view, so both lines fade; 0.3 matches TimeTextView, so
        // all item views look alike.
        setAlpha(outOfBounds ? 0.3f : 1f);
    }

    @Override
    public void setCentered(boolean centered) {
        // Only the top line turns bold.
        topView.setTypeface(null, centered ? Typeface.BOLD : Typeface.NORMAL);
    }
}
