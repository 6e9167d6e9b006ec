/*
 * Appends count comma-separated "?" placeholders; for example, count 3 appends "?,?,?".
 */
package app.storage;

public final class SqlPlaceholders {

    public static StringBuilder appendPlaceholders(StringBuilder builder, int count) {
        for(int i = 0; i < count; i++) builder.append("?,");
        builder.setLength(builder.length() - 1);
        return builder;
    }
}
