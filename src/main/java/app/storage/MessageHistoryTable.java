/*
 * Stores per-message display history in the message_history table, keyed by the message id.
 * toContentValues writes a MessageHistory as a row. loadHistory reads the row for each message and
 * attaches it. deleteOrphans removes history rows whose id no longer appears in the message table.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Date;
import java.util.List;

public class MessageHistoryTable extends BaseDao {

    private final static String TAG = MessageHistoryTable.class.getSimpleName();

    @Override
    protected final String getTableName() {
        return "message_history";
    }

    @Override
    protected final String getIdColumn() {
        return "id";
    }

    @Override
    protected final ContentValues toContentValues(ContentValues values, Object object) {
        final MessageHistory history = (MessageHistory) object;
        values.put(MessageHistoryColumn.ID.value, history.getId());
        // A null date is left out of the values rather than stored, and loadHistory reads a NULL
        // column back as a null date.
        if(history.getLastShownDate() != null) values.put(MessageHistoryColumn.LAST_SHOWN_DATE.value, history.getLastShownDate().getTime());
        values.put(MessageHistoryColumn.LAST_SHOWN_SESSION_ID.value, history.getLastShownSessionId());
        if(history.getLastCancelDate() != null) values.put(MessageHistoryColumn.LAST_CANCEL_DATE.value, history.getLastCancelDate().getTime());
        values.put(MessageHistoryColumn.LAST_CANCEL_SESSION_ID.value, history.getLastCancelSessionId());
        // The boolean is stored as 1 or 0, and loadHistory treats only 1 as true.
        values.put(MessageHistoryColumn.NEVER_SHOW_AGAIN.value, history.isNeverShowAgain() ? 1 : 0);
        return values;
    }

    /**
     * Runs one query per message. A message without a history row keeps whatever history it
     * already had. If several rows matched, the last one read would win.
     */
    public final void loadHistory(List<InAppMessage> messageList) {
        final String selection = MessageHistoryColumn.ID.value + " = ?";
        for(InAppMessage message : messageList) {
            final String[] selectionArgs = new String[]{message.getId()};
            final Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null, null);
            while(cursor.moveToNext()) {
                final MessageHistory history = new MessageHistory();
                history.setId(cursor.getString(cursor.getColumnIndex(MessageHistoryColumn.ID.value)));
                // The isNull check keeps a missing date null instead of turning it into a Date at
                // epoch 0.
                if(!cursor.isNull(cursor.getColumnIndex(MessageHistoryColumn.LAST_SHOWN_DATE.value))) history.setLastShownDate(new Date(cursor.getLong(cursor.getColumnIndex(MessageHistoryColumn.LAST_SHOWN_DATE.value))));
                history.setLastShownSessionId(cursor.getString(cursor.getColumnIndex(MessageHistoryColumn.LAST_SHOWN_SESSION_ID.value)));
                if(!cursor.isNull(cursor.getColumnIndex(MessageHistoryColumn.LAST_CANCEL_DATE.value))) history.setLastCancelDate(new Date(cursor.getLong(cursor.getColumnIndex(MessageHistoryColumn.LAST_CANCEL_DATE.value))));
                history.setLastCancelSessionId(cursor.getString(cursor.getColumnIndex(MessageHistoryColumn.LAST_CANCEL_SESSION_ID.value)));
                history.setNeverShowAgain(cursor.getInt(cursor.getColumnIndex(MessageHistoryColumn.NEVER_SHOW_AGAIN.value)) == 1);
                message.setHistory(history);
            }
            cursor.close();
        }
    }

    public final int deleteOrphans() {
        final String where = MessageHistoryColumn.ID + " NOT IN (SELECT " + MessageColumn.ID + " FROM message)";
        // delete runs the statement and returns the number of rows removed.
        return db.delete(getTableName(), where, null);
    }

    public MessageHistoryTable(Context context, TicketDatabase databaseProvider) {
        super(context, databaseProvider);
    }
}
