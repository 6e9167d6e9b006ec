/*
 * SQL column names of the message_history table, which records the last shown and cancelled dates
 * and sessions per message.
 */
package app.storage;

public enum MessageHistoryColumn {
    ID("id"),
    LAST_SHOWN_DATE("lastShownDate"),
    LAST_SHOWN_SESSION_ID("lastShownSessionId"),
    LAST_CANCEL_DATE("lastCancelDate"),
    LAST_CANCEL_SESSION_ID("lastCancelSessionId"),
    NEVER_SHOW_AGAIN("neverShowAgain"),
    ;

    public String value;

    MessageHistoryColumn(String value) {
        this.value = value;
    }
}
