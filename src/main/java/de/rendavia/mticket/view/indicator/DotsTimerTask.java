/*
 * Timer task whose ticks run on the Timer's own thread and pass the redraw to the UI thread
 * through the activity, so the context must be an Activity. It carries the view, the dot settings
 * and the height in dp used by the redraw.
 */
package de.rendavia.mticket.view.indicator;

import android.app.Activity;
import android.content.Context;

import app.storage.SecurityDotsElement;

import java.util.TimerTask;

final class DotsTimerTask extends TimerTask {
    final PageDotsView dotsView;
    private Context context;
    final SecurityDotsElement config;
    final int maxSize;

    DotsTimerTask(PageDotsView dotsView, Context context, SecurityDotsElement config, int maxSize) {
        super();

        this.dotsView = dotsView;
        this.context = context;
        this.config = config;
        this.maxSize = maxSize;
    }

    @Override
    public final void run() {
        ((Activity) this.context).runOnUiThread(new DotAdvanceRunnable(this));
    }
}
