package de.rendavia.mticket.view.dateslider;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.widget.LinearLayout;

import app.storage.TimeScale;

import java.util.Calendar;

/**
 * The rows of a date slider, one per time scale (e.g. month and day). All rows show the same
 * time; moving one row moves the time of all of them, within the minimum and maximum time.
 */
public class SliderContainer extends LinearLayout {

    private long time;
    private long minTime = Long.MIN_VALUE;
    private long maxTime = Long.MAX_VALUE;
    private SliderChangeListener listener;

    public SliderContainer(Context context) {
        super(context);
        setId(R.id.dateSliderContainer);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds a row for the scale below the existing ones.
     */
    protected final ScrollLayout addRow(TimeScale scale) {
        ScrollLayout row = new ScrollLayout(getContext(), scale);
        row.setContainer(this);
        row.setMinTime(minTime);
        row.setMaxTime(maxTime);
        row.setTime(time);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public final void setOnChangeListener(SliderChangeListener listener) {
        this.listener = listener;
    }

    public final void setMinTime(Calendar min) {
        minTime = min.getTimeInMillis();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ScrollLayout) {
                ((ScrollLayout) getChildAt(i)).setMinTime(minTime);
            }
        }
    }

    public final void setMaxTime(Calendar max) {
        maxTime = max.getTimeInMillis();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ScrollLayout) {
                ((ScrollLayout) getChildAt(i)).setMaxTime(maxTime);
            }
        }
    }

    public final void setTime(Calendar cal) {
        applyTime(cal.getTimeInMillis());
    }

    public final Calendar getTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal;
    }

    private void applyTime(long millis) {
        time = Math.max(minTime, Math.min(maxTime, millis));
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ScrollLayout) {
                ScrollLayout row = (ScrollLayout) getChildAt(i);
                row.setTime(time);
                row.refreshViews();
            }
        }
    }

    /**
     * A row was moved by the user.
     */
    final void onRowChanged(long millis) {
        applyTime(millis);
        if (listener != null) {
            listener.resetSlider();
        }
    }
}
