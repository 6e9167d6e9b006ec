/*
 * Text view counting down to a fixed end time in epoch milliseconds: each update stores the
 * milliseconds left, which turn negative after the end, and the view counts as finished from the
 * end time on.
 */
package de.rendavia.mticket.view.indicator;

import android.content.Context;

import app.storage.CountdownSecurityMethod;

public final class CountdownTextView extends TimeTextView {

    /**
     * Stays -1 until updateElapsed first runs.
     */
    private long elapsed = -1L;
    private long endTime;

    public CountdownTextView(final Context context, final CountdownSecurityMethod element, final long endTime) {
        super(context, element);
        this.endTime = endTime;
    }

    @Override
    protected final boolean isFinished() {
        return this.endTime <= System.currentTimeMillis();
    }

    @Override
    protected final String buildText() {
        return formatTime(currentText(), elapsed);
    }

    @Override
    protected final long getElapsedMillis() {
        return elapsed;
    }

    @Override
    protected final void updateElapsed() {
        elapsed = endTime - System.currentTimeMillis();
    }
}
