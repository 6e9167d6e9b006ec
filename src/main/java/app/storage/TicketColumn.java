/*
 * Names the columns of the ticket table; TicketTable uses each constant's columnName to build
 * values, selections and cursor lookups.
 */
package app.storage;

public enum TicketColumn {

    TICKET_ID("ticket_id"), PURCHASE_ID("purchase_id"), BACKEND_KEY("backend_key"), META("meta"), META_SIGNATURE("meta_signature"),
    TEMPLATE("template"), TEMPLATE_SIGNATURE("template_signature"), CERTIFICATE("certificate"), AZTEC_CONTENT("aztec_content");

    public String columnName;

    TicketColumn(String columnName) {
        this.columnName = columnName;
    }
}
