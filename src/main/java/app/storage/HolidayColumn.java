/*
 * Maps the holiday table's single data column to its SQL column name.
 */
package app.storage;

public enum HolidayColumn {
    HOLIDAYS("holidays");

    public String value;

    HolidayColumn(String value) {
        this.value = value;
    }
}
