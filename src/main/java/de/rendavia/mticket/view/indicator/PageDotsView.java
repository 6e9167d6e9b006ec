/*
 * Image view showing a row of dots with a moving highlight. A Timer fires immediately and then
 * every speed seconds, each tick redrawing through DotsTimerTask, and the timer is cancelled when
 * the view leaves the window.
 */
package de.rendavia.mticket.view.indicator;

import android.content.Context;
import android.widget.ImageView;

import app.storage.SecurityDotsElement;

import java.util.Timer;

/**
 * Draws a row of dots and moves the active dot on a timer.
 */
public final class PageDotsView extends ImageView {
    private Timer timer;
    int currentDot = 1;

    public PageDotsView(final Context context, final SecurityDotsElement dots, final int maxSize) {
        super(context);

        // Reversed order starts on the last dot, because the redraw steps downward.
        if (dots.isDirectionReversed()) {
            this.currentDot = dots.getCount();
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }

        this.timer = new Timer();
        // Seconds to milliseconds: 0.5 becomes 500. A result of 0 or less makes Timer.schedule
        // throw IllegalArgumentException.
        int speed = Math.round(dots.getSpeed() * 1000);
        this.timer.schedule(new DotsTimerTask(this, context, dots, maxSize), 0, speed);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }
}
