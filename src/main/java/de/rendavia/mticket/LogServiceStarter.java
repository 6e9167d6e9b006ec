/*
 * Runnable that starts the log service, passing the activity's application context rather than the
 * activity itself.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.services.log.LogService;

final class LogServiceStarter implements Runnable {
    private TickeosActivity activity;

    LogServiceStarter(TickeosActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        LogService.start(this.activity.getApplicationContext());
    }
}
