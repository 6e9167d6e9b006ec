package app.storage;

/**
 * Columns of the legacy table "ticket_template", which older database versions used before the
 * templates moved into the TEMPLATE column of "ticket". TICKET is the purchase id column of the
 * oldest version of that table.
 */
public enum TicketTemplateColumn {

    TICKET_TEMPLATE_ID("ticket_template_id"), PURCHASE_ID("purchase_id"), BACKEND_KEY("backend_key"),
    TICKET("ticket"), HEADER("header"), IMAGES("images"), STYLES("styles"), PAGES("pages");

    public String columnName;

    TicketTemplateColumn(String columnName) {
        this.columnName = columnName;
    }
}
