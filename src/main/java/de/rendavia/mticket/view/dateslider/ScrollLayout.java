/*
 * A horizontal row of 2 * SIDE_ITEMS + 1 item views built by a TimeScale, each tagged with its
 * offset from the centre. Taps and horizontal flings call shift, which asks the scale for the
 * target item and checks it against the min/max time and the blocked periods. It then either hands
 * the new time to its SliderContainer, which updates every row, or, when standalone, sets and
 * rebinds itself. setTime does not redraw, so refreshViews must follow it.
 */
package de.rendavia.mticket.view.dateslider;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import de.rendavia.mticket.model.CalendarPeriod;
import de.rendavia.mticket.view.dateslider.timeview.TimeView;

import app.storage.TimeScale;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a date slider: the item of the current time in the middle, its neighbours on both
 * sides. Tapping a neighbour or swiping moves the row by one item; items outside the allowed time
 * or inside a blocked period are shown faded and cannot be reached.
 */
public class ScrollLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Neighbours on each side; with 1 the row holds three items, at offsets -1, 0 and 1.
     */
    private static final int SIDE_ITEMS = 1;

    private final TimeScale scale;
    private final TimeView[] items = new TimeView[2 * SIDE_ITEMS + 1];
    private final GestureDetector gestureDetector;
    private SliderContainer container;
    private List<CalendarPeriod> periods = new ArrayList<>();
    private long time;
    private long minTime = Long.MIN_VALUE;
    private long maxTime = Long.MAX_VALUE;

    public ScrollLayout(Context context, TimeScale scale) {
        super(context);
        this.scale = scale;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int width = scale.widthPx(context);
        int height = scale.heightPx(context);
        for (int i = 0; i < items.length; i++) {
            int offset = i - SIDE_ITEMS;
            // The second argument is true for every item but the centre one.
            TimeView item = scale.createView(context, offset != 0);
            items[i] = item;
            View view = (View) item;
            // The tag carries the offset, which onClick reads back.
            view.setTag(offset);
            view.setOnClickListener(this);
            addView(view, new LayoutParams(width, height));
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so the row keeps
                // receiving the move and up events that a fling needs.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // A fling to the left (negative velocity) moves one item forward and a fling
                    // to the right moves one back; mostly vertical flings are not consumed.
                    shift(velocityX < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
    }

    final void setContainer(SliderContainer container) {
        this.container = container;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Events are fed to the detector while false is returned, so the item views still get
        // their clicks and a fling that starts on an item still shifts the row.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        int offset = (Integer) v.getTag();
        // Tapping the centre item does nothing.
        if (offset != 0) {
            shift(offset);
        }
    }

    /**
     * Moves by the given number of items, keeping the position within the item (e.g. the time of
     * day when moving by days), unless the target item cannot be chosen.
     */
    final void shift(int count) {
        TimeRange current = scale.itemAt(time);
        // E.g. 14:30 inside a day item that starts at 00:00 gives an offset of 14.5 h, so moving
        // by one day lands on 14:30 of the next day.
        long offsetInItem = time - current.getStart();
        TimeRange target = scale.shiftBy(time, count);
        if (!isSelectable(target)) {
            return;
        }
        // The time is capped at the target's end when the target is shorter than the offset, then
        // clamped into min/max, because the target may only partly overlap the allowed time.
        long newTime = Math.min(target.getStart() + offsetInItem, target.getEnd());
        newTime = Math.max(minTime, Math.min(maxTime, newTime));
        // With a container, the container clamps the time and pushes it to all rows; without one,
        // the row updates only itself.
        if (container != null) {
            container.onRowChanged(newTime);
        } else {
            setTime(newTime);
            refreshViews();
        }
    }

    private boolean isSelectable(TimeRange range) {
        // A range is rejected only when it lies wholly outside the limits; a partial overlap stays
        // selectable.
        if (range.getEnd() < minTime || range.getStart() > maxTime) {
            return false;
        }
        for (CalendarPeriod period : periods) {
            // A range is blocked only if its start and its end both fall in the same period, so a
            // range that crosses a period boundary stays selectable.
            if (period.containsMillis(range.getStart()) && period.containsMillis(range.getEnd())) {
                return false;
            }
        }
        return true;
    }

    public final void setTime(long millis) {
        time = millis;
    }

    public final long getTime() {
        return time;
    }

    public final void setMinTime(long millis) {
        minTime = millis;
    }

    public final void setMaxTime(long millis) {
        maxTime = millis;
    }

    public final void setPeriods(List<CalendarPeriod> periods) {
        // A null list becomes an empty one, so isSelectable can iterate without a check.
        this.periods = periods != null ? periods : new ArrayList<CalendarPeriod>();
    }

    /**
     * Binds the items around the current time.
     */
    public final void refreshViews() {
        for (int i = 0; i < items.length; i++) {
            int offset = i - SIDE_ITEMS;
            // The centre item is the one containing the time; the others are shifted from it.
            TimeRange range = offset == 0 ? scale.itemAt(time) : scale.shiftBy(time, offset);
            items[i].setRange(range);
            items[i].setOutOfBounds(!isSelectable(range));
            items[i].setCentered(offset == 0);
        }
    }
}
