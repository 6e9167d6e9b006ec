package app.storage;

import java.util.Date;

/**
 * When and in which session an in-app message was last shown and last cancelled, and whether the
 * user asked never to see it again. One row of message_history, keyed by the message id.
 */
public class MessageHistory {

    private String id;
    private Date lastShownDate;
    private String lastShownSessionId;
    private Date lastCancelDate;
    private String lastCancelSessionId;
    private boolean neverShowAgain;

    public MessageHistory() {
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final Date getLastShownDate() {
        return lastShownDate;
    }

    public final void setLastShownDate(Date lastShownDate) {
        this.lastShownDate = lastShownDate;
    }

    public final String getLastShownSessionId() {
        return lastShownSessionId;
    }

    public final void setLastShownSessionId(String lastShownSessionId) {
        this.lastShownSessionId = lastShownSessionId;
    }

    public final Date getLastCancelDate() {
        return lastCancelDate;
    }

    public final void setLastCancelDate(Date lastCancelDate) {
        this.lastCancelDate = lastCancelDate;
    }

    public final String getLastCancelSessionId() {
        return lastCancelSessionId;
    }

    public final void setLastCancelSessionId(String lastCancelSessionId) {
        this.lastCancelSessionId = lastCancelSessionId;
    }

    public final boolean isNeverShowAgain() {
        return neverShowAgain;
    }

    public final void setNeverShowAgain(boolean neverShowAgain) {
        this.neverShowAgain = neverShowAgain;
    }
}
