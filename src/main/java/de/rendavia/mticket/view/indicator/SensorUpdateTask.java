/*
 * Periodic tick for GyroscopeView: while the view runs, each tick starts one
 * OffsetUpdateAsyncTask; once the view is stopped, the tick ends its own schedule.
 */
package de.rendavia.mticket.view.indicator;

final class SensorUpdateTask implements Runnable {
    private GyroscopeView owner;

    SensorUpdateTask(GyroscopeView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.stopped) {
            (new OffsetUpdateAsyncTask(owner)).execute();
        } else if (owner.scrollTask != null) {
            // stops the ScheduledFuture by throwing an Exception within
            // itself
            throw new RuntimeException("This Exception cancels the ScheduledFuture");
        }
    }
}
