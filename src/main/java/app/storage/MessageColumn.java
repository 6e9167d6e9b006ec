/*
 * SQL column names of the message table. "from" and "to" are SQL keywords and are quoted where
 * used.
 */
package app.storage;

public enum MessageColumn {
    ID("id"),
    FROM("from"),
    TO("to"),
    TYPE("type"),
    INTERVAL("interval"),
    TITLE("title"),
    CONTENT("content"),
    ACTIONS("actions"),
    ;

    public String value;

    MessageColumn(String value) {
        this.value = value;
    }
}
