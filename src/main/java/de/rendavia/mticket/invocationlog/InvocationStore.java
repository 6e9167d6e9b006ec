/*
 * Maps Invocation objects onto an SQLite table named invocation by supplying the hooks an
 * ItemTable needs: table name, projection, key column, key clauses and conversion between rows and
 * objects. Rows become objects through Invocation.fromCursor and become column values through
 * fillContentValues. trimOldRecords caps the table at the 25 rows with the highest ids.
 */
package de.rendavia.mticket.invocationlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.ItemTable;
import app.storage.TicketDatabase;

import java.util.List;

public class InvocationStore extends ItemTable {

    private static final String TAG = InvocationStore.class.getSimpleName();
    static final String COLUMN_ROW_ID = "_ID";
    static final String COLUMN_KIND = "kind";
    static final String COLUMN_TIME = "time";
    static final String COLUMN_ARGS = "args";
    static final String COLUMN_TYPE = "type";
    static final String COLUMN_METHOD = "method";
    static final String COLUMN_RESULT = "result";
    static final String COLUMN_EXCEPTION = "exception";
    /**
     * Projection for reads; it must include type, which fromCursor switches on, and every column
     * the Invocation Cursor constructor reads.
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_ROW_ID,
            COLUMN_TIME,
            COLUMN_KIND,
            COLUMN_METHOD,
            COLUMN_TYPE,
            COLUMN_ARGS,
            COLUMN_RESULT,
            COLUMN_EXCEPTION,
    };

    public InvocationStore(final Context context, final TicketDatabase provider) {
        super(context, provider);
    }

    @Override
    protected String getTableName() {
        return "invocation";
    }

    @Override
    protected void addConstraints(final ContentValues values) {
        // nothing.
    }

    @Override
    protected String[] appendConstraints(final StringBuilder query) {
        return null;
    }

    @Override
    protected String getPrimaryKeyColumn() {
        return InvocationStore.COLUMN_ROW_ID;
    }

    @Override
    protected String[] appendPrimaryKeyValue(final StringBuilder query, final Object item) {
        // The row id goes straight into the query text as a number, and no argument array is
        // returned.
        query.append(((Invocation) item).getRowId());
        return null;
    }

    @Override
    protected String[] appendPrimaryKeyList(final StringBuilder query, final List keys) {
        // Builds a comma-separated id list and then drops the final comma; for example, rows 4 and
        // 7 give "4,7," and then "4,7".
        for (final Invocation key : (List<Invocation>) keys) {
            query.append(key.getRowId()).append(",");
        }
        query.setLength(query.length() - ",".length());
        return null;
    }

    @Override
    protected String[] getAllColumns() {
        return InvocationStore.ALL_COLUMNS;
    }

    @Override
    protected Object createItem(final Cursor cursor) {
        return Invocation.fromCursor(cursor);
    }

    @Override
    protected void addItemValues(final ContentValues values, final Object item) {
        ((Invocation) item).fillContentValues(values);
    }

    /** Deletes all but the 25 newest invocations. */
    public final int trimOldRecords() {
        // "Newest" means highest _ID, not the latest time column. With ids 1 to 30 the subquery
        // keeps 6 to 30, so ids 1 to 5 are deleted and 5 is returned; with 25 rows or fewer
        // nothing is deleted and 0 is returned.
        final SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
        final String query = COLUMN_ROW_ID + " NOT IN "
                + "(SELECT " + COLUMN_ROW_ID + " FROM " + getTableName()
                + " ORDER BY " + COLUMN_ROW_ID + " DESC"
                + " LIMIT " + 25 + ")";
        return db.delete(getTableName(), query, null);
    }

}
