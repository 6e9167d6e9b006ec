/*
 * Names the semester table's columns; SemesterDao reads and writes rows with these names.
 */
package app.storage;

public enum SemesterColumn {
    NAME("name"),
    SEMESTER_TYPE("semester_type"),
    BEGIN("begin"),
    END("end");

    public String columnName;

    SemesterColumn(String columnName) {
        this.columnName = columnName;
    }
}
