package de.rendavia.mticket.ticket;

/**
 * Runs on the UI thread. It either ends the activity once the template has expired, or refreshes
 * the header and pages.
 */
final class TicketRefreshRunnable implements Runnable {
    private TicketTimerTask task;

    TicketRefreshRunnable(final TicketTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.activity.ticketMeta.isTemplateExpired(task.activity)) {
            // Ticket has expired (invalid for display).
            // We don't need to display it any longer: finish the activity.
            task.activity.expiryTimer.cancel();
            task.activity.finish();
        } else {
            // Update the ticket HTML, if necessary, as something
            // might have changed (e.g. warn / valid / invalid)
            task.activity.headerView.bind(task.activity.ticketMeta, task.activity.ticket.getParsedTemplate());
            task.activity.pager.showTicket(task.activity, task.activity.ticket, task.activity.findWeekColor());
            // The next check is only scheduled here, so once the ticket expires the cycle stops.
            task.activity.scheduleExpiry();
        }
    }
}
