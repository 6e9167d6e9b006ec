/*
 * Maps Ticket objects to rows of the "widgetitem" table by filling in the hooks that ItemTable
 * declares. addItemValues turns a ticket into column values, createItem reads one back through
 * Ticket.fromCursor, and insertedId writes the id it is given onto the ticket. The key helpers
 * write numeric ids straight into a caller's StringBuilder. No extra constraints are added to
 * writes or selections.
 */
package de.rendavia.mticket.services.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.storage.ItemTable;
import app.storage.TicketDatabase;
import app.storage.Ticket;

import java.util.List;

public class AppWidgetItemPeer extends ItemTable<Ticket> {

    private final static String TAG = AppWidgetItemPeer.class.getSimpleName();

    public static final String TABLE_NAME = "widgetitem";

    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_OBJECT_ID = "object_id";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SUBTITLE = "subtitle";
    public static final String COLUMN_LOCNAME = "locname";
    public static final String COLUMN_DATA = "data";

    /**
     * Marks a ticket that has no row id yet; addItemValues then leaves the _ID column out of the
     * values it builds.
     */
    public static final long NO_ID = -1;

    /**
     * Column order returned by getAllColumns for reading rows.
     */
    public static final String[] ALL_COLUMNS = {
        COLUMN_ID,
        COLUMN_POSITION,
        COLUMN_STATE,
        COLUMN_TYPE,
        COLUMN_OBJECT_ID,
        COLUMN_PRICE,
        COLUMN_TITLE,
        COLUMN_SUBTITLE,
        COLUMN_LOCNAME,
        COLUMN_DATA
    };


    public AppWidgetItemPeer(Context context) {
        super(context);
    }

    public AppWidgetItemPeer(Context context, TicketDatabase db) {
        super(context, db);
    }



    @Override
    protected void addItemValues(ContentValues values, Ticket item) {
        // A ticket still holding NO_ID (-1) gets no _ID value, so the id is not written as -1.
        if (item.getId() != NO_ID) {
            values.put(COLUMN_ID, item.getId());
        }
        values.put(COLUMN_POSITION, item.getPosition());
        values.put(COLUMN_STATE, item.getState());
        values.put(COLUMN_TYPE, item.getType());
        values.put(COLUMN_OBJECT_ID, item.getObjectId());
        values.put(COLUMN_PRICE, item.getPrice());
        values.put(COLUMN_TITLE, item.getTitle());
        values.put(COLUMN_SUBTITLE, item.getSubtitle());
        values.put(COLUMN_LOCNAME, item.getLocation());
        values.put(COLUMN_DATA, item.getData());
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getPrimaryKeyColumn() {
        return COLUMN_ID;
    }

    @Override
    protected String[] getAllColumns() {
        return ALL_COLUMNS;
    }

    @Override
    protected String[] appendPrimaryKeyValue(StringBuilder builder, Ticket item) {
        // The numeric id is written into the clause text itself, and null is returned rather than
        // any argument array.
        builder.append(item.getId());
        return null;
    }

    @Override
    protected String[] appendPrimaryKeyList(StringBuilder builder, List<Ticket> items) {
        for (Ticket item : items) {
            builder.append(item.getId()).append(",");
        }
        // Drops the trailing comma, so tickets with ids 3 and 7 give "3,7," and then "3,7". The
        // list must hold at least one ticket, because the trim assumes a comma was appended.
        builder.setLength(builder.length() - 1);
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
    protected Ticket createItem(Cursor cursor) {
        return Ticket.fromCursor(cursor);
    }

    @Override
    protected void insertedId(Ticket item, long id) {
        // Copies the id passed in back onto the same Ticket instance, so a caller holding that
        // ticket sees its row id.
        item.setId(id);
    }

}
