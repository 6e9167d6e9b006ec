package de.rendavia.mticket.fragment.ticketlist;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, so it posts the refresh to the UI thread. When the fragment has
 * no activity it does nothing, and the refresh chain stops there.
 */
final class RefreshTimerTask extends TimerTask {
    final TicketListFragment2 owner;

    RefreshTimerTask(TicketListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Activity activity = this.owner.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new RefreshRunnable2(this));
        }
    }
}
