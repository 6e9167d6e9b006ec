/*
 * Runs on the UI thread when the refresh timer fires: it reloads every registered ticket list and
 * then arms the next timer.
 */
package de.rendavia.mticket.fragment.ticketlist;

final class RefreshRunnable2 implements Runnable {
    private RefreshTimerTask timerTask;

    RefreshRunnable2(RefreshTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        this.timerTask.owner.notifyListeners();
        this.timerTask.owner.scheduleRefresh();
    }
}
