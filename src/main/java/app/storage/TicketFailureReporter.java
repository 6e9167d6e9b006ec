/*
 * Builds a ticket display failure log entry carrying the ticket id and the current timestamp, and
 * stores entries through one lazily created LogMessageTable shared by all calls.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.model.KeyValuePair;

public final class TicketFailureReporter {

    private static LogMessageTable reporter = null;

    public static LogEntry buildFailureEvent(String ticketId, String message) {
        LogEntry event = new LogEntry();
        event.setEvent("ticket_display_failure");
        event.setMessage(message);
        event.addParameter(new KeyValuePair("ticket_id", ticketId));
        event.setCurrentTimestamp();
        return event;
    }

    public static void reportEvent(Context context, LogEntry event) {
        // The table is created on the first report with that caller's context and reused
        // afterwards, so contexts passed later are not used.
        if (reporter == null) {
            reporter = new LogMessageTable(context, TicketDatabase.getInstance(context));
        }

        reporter.insert(event);
    }
}
