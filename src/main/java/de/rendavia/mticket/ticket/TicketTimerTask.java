/*
 * Timer task that, on each run, posts a TicketRefreshRunnable to the activity's UI thread, because
 * views may only be touched there.
 */
package de.rendavia.mticket.ticket;

import java.util.TimerTask;

final class TicketTimerTask extends TimerTask {
    final TickeosTicketActivity activity;

    TicketTimerTask(final TickeosTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new TicketRefreshRunnable(this));
    }
}
