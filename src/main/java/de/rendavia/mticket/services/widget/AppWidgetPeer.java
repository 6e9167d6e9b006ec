/*
 * Stores one WidgetConfig row per home-screen widget in the "appwidget" table, keyed by widget id,
 * by filling in ItemTable's hooks. On top of the base class it offers lookups by one id, by
 * several ids or by type. Its bulk delete removes either the listed ids or every id not listed.
 * Selections are built by writing the integer ids directly into SQL text, with no bound arguments.
 */
package de.rendavia.mticket.services.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.ItemTable;
import app.storage.TicketDatabase;
import app.storage.WidgetConfig;

import java.util.Collections;
import java.util.List;

public class AppWidgetPeer extends ItemTable<WidgetConfig> {

    private final static String TAG = AppWidgetPeer.class.getSimpleName();

    public static final String TABLE_NAME = "appwidget";

    public static final String COLUMN_WIDGET_ID = "widget_id";
    public static final String COLUMN_WIDTH = "width";
    public static final String COLUMN_HEIGHT = "height";
    public static final String COLUMN_TYPE = "type";

    /**
     * Used both by getAllColumns and by queryById's direct query, so both read the same columns.
     */
    public final static String[] ALL_COLUMNS = new String[]{
        COLUMN_WIDGET_ID,
        COLUMN_WIDTH,
        COLUMN_HEIGHT,
        COLUMN_TYPE
    };

    public AppWidgetPeer(Context context) {
        super(context);
    }

    public AppWidgetPeer(Context context, TicketDatabase db) {
        super(context, db);
    }

    @Override
    protected void addItemValues(ContentValues values, WidgetConfig item) {
        values.put(COLUMN_WIDGET_ID, item.getWidgetId());
        values.put(COLUMN_WIDTH, item.getWidth());
        values.put(COLUMN_HEIGHT, item.getHeight());
        values.put(COLUMN_TYPE, item.getType());
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getPrimaryKeyColumn() {
        return COLUMN_WIDGET_ID;
    }

    @Override
    protected String[] getAllColumns() {
        return ALL_COLUMNS;
    }

    @Override
    protected String[] appendPrimaryKeyValue(StringBuilder builder, WidgetConfig item) {
        builder.append(item.getWidgetId());
        return null;
    }

    @Override
    protected String[] appendPrimaryKeyList(StringBuilder builder, List<WidgetConfig> items) {
        for (WidgetConfig item : items) {
            builder.append(item.getWidgetId());
            builder.append(",");
        }
        // Removes the last comma, so widgets 4 and 9 give "4,9". The list must not be empty,
        // because the trim assumes a comma was appended.
        builder.setLength(builder.length()-1);
        return null;
    }

    @Override
    protected void addConstraints(ContentValues values) {
    }

    @Override
    protected String[] appendConstraints(StringBuilder builder) {
        return null;
    }

    @Override
    protected WidgetConfig createItem(Cursor cursor) {
        return WidgetConfig.fromCursor(cursor);
    }

    /**
     * Reads at most one row and returns null when the id has no config. The finally block closes
     * the cursor on every path, including the early returns.
     */
    public WidgetConfig queryById(int widgetId) {
        SQLiteDatabase db = getDatabaseProvider().getReadableDatabase();
        Cursor cursor = null;
        try {
            // For widgetId 42 the selection reads "widget_id == 42".
            String selection = COLUMN_WIDGET_ID + " == " + widgetId;
            String limit = "1";
            cursor = db.query(TABLE_NAME, ALL_COLUMNS, selection, null, null, null, null, limit);
            if (cursor.moveToFirst()) {
                return WidgetConfig.fromCursor(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<WidgetConfig> queryByIds(int[] widgetId) {
        // An empty array returns an empty list without a query. The guard matters because
        // appendIdList on an empty array would trim away its own "(" and leave "IN )".
        if (widgetId.length <= 0) {
            return Collections.emptyList();
        }
        final StringBuilder selection = new StringBuilder();
        selection.append(COLUMN_WIDGET_ID + " IN ");
        appendIdList(selection, widgetId);
        return queryList(selection.toString(), null, null);
    }

    /**
     * Returns every config whose stored type equals the given value, for example
     * BaseAppWidgetProvider.TYPE_TICKETS (1).
     */
    public List<WidgetConfig> queryByType(int type) {
        String selection = COLUMN_TYPE + " == " + type;
        return queryList(selection, null, null);
    }

    /**
     * Returns the number of deleted rows. When exclude is true it keeps only the listed ids and
     * deletes all others. An empty array deletes nothing and returns 0, even with exclude set.
     */
    public int deleteByIds(int[] widgetId, boolean exclude) {
        if (widgetId.length <= 0) {
            return 0;
        }
        final StringBuilder selection = new StringBuilder();
        selection.append(COLUMN_WIDGET_ID);
        if (exclude) {
            selection.append(" NOT IN ");
        } else {
            selection.append(" IN ");
        }
        appendIdList(selection, widgetId);
        return getDatabaseProvider().getWritableDatabase().delete(TABLE_NAME, selection.toString(), null);
    }

    /**
     * Builds a parenthesised list, so ids 4 and 9 give "(4,9," which is trimmed and closed to
     * "(4,9)".
     */
    private void appendIdList(StringBuilder selection, int[] ids) {
        selection.append("(");
        for (int id : ids) {
            selection.append(id).append(",");
        }
        selection.setLength(selection.length()-1);
        selection.append(")");
    }

}
