package app.storage;

import de.rendavia.mticket.request.HttpResponseStatus;

import java.util.List;

/**
 * Result of one log upload: the entries sent and the status the server answered with.
 */
public final class LogBatch {
    private List<LogEntry> logs;
    private HttpResponseStatus status;

    public final List<LogEntry> getLogs() {
        return logs;
    }

    public final void setLogs(List<LogEntry> logs) {
        this.logs = logs;
    }

    public final HttpResponseStatus getStatus() {
        return status;
    }

    public final void setStatus(HttpResponseStatus status) {
        this.status = status;
    }
}
