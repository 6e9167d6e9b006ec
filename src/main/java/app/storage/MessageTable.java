/*
 * Reads and writes in-app messages in the message table. queryByType selects the messages of one
 * type whose from/to window contains the current server time. It rebuilds each message and turns
 * the actions JSON back into a list with ACTIONS_TYPE. It then attaches each message's display
 * history through MessageHistoryTable. toContentValues is the write side and stores dates as
 * milliseconds and actions as Gson JSON.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageTable extends BaseDao {

    private final static String TAG = MessageTable.class.getSimpleName();
    /**
     * Resolved once from the type token, so Gson can build an ArrayList of MessageAction rather
     * than a raw list.
     */
    private final static Type ACTIONS_TYPE = new ActionsTypeToken().getType();

    @Override
    protected final String getTableName() {
        return "message";
    }

    @Override
    protected final String getIdColumn() {
        return "id";
    }

    public final List<InAppMessage> queryByType(String type) {
        final List<InAppMessage> messageList = new ArrayList<>();
        // A null type returns an empty list without querying.
        if(type != null) {
            final long now = SyncManager.getServerTimeMillis(context);
            // now appears twice because both the from bound and the to bound have their own
            // placeholder.
            final String[] selectionArgs = new String[]{type, String.valueOf(now), String.valueOf(now)};
            StringBuilder sb = new StringBuilder(MessageColumn.TYPE.value + " = ?");
            // A missing bound counts as open, and both bounds are inclusive. With from 1000 and to
            // 2000, a now of 1500 or 2000 matches and a now of 2500 does not.
            sb.append(" AND (\"").append(MessageColumn.FROM.value).append("\" IS NULL OR \"").append(MessageColumn.FROM.value).append("\" <= ? )");
            sb.append(" AND (\"").append(MessageColumn.TO.value).append("\" IS NULL OR \"").append(MessageColumn.TO.value).append("\" >= ? )");
            Cursor cursor = null;
            try {
                cursor = db.query(getTableName(), null, sb.toString(), selectionArgs, null, null, null, null);
                while(cursor.moveToNext()) {
                    final InAppMessage message = new InAppMessage();
                    message.setId(cursor.getString(cursor.getColumnIndex(MessageColumn.ID.value)));
                    if(!cursor.isNull(cursor.getColumnIndex(MessageColumn.FROM.value))) {
                        message.setFrom(new Date(cursor.getLong(cursor.getColumnIndex(MessageColumn.FROM.value))));
                    } else {
                        message.setFrom(null);
                    }
                    if(!cursor.isNull(cursor.getColumnIndex(MessageColumn.TO.value))) {
                        message.setTo(new Date(cursor.getLong(cursor.getColumnIndex(MessageColumn.TO.value))));
                    } else {
                        message.clearTo();
                    }
                    message.setType(cursor.getString(cursor.getColumnIndex(MessageColumn.TYPE.value)));
                    message.setInterval(cursor.getString(cursor.getColumnIndex(MessageColumn.INTERVAL.value)));
                    message.setTitle(cursor.getString(cursor.getColumnIndex(MessageColumn.TITLE.value)));
                    message.setContent(cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.value)));
                    final String json = cursor.getString(cursor.getColumnIndex(MessageColumn.ACTIONS.value));
                    // Gson returns null for a null string, so a NULL actions column gives a null
                    // action list.
                    final List<MessageAction> actionList = GsonProvider.getGson().fromJson(json, ACTIONS_TYPE);
                    message.setActions(actionList);
                    messageList.add(message);
                }
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
            // Histories are attached only after the cursor is closed, using a second table object
            // on the shared TicketDatabase.
            final MessageHistoryTable historyTable = new MessageHistoryTable(context, TicketDatabase.getInstance(context));
            historyTable.loadHistory(messageList);
        }
        return messageList;
    }

    @Override
    protected final ContentValues toContentValues(ContentValues values, Object object) {
        final InAppMessage message = (InAppMessage) object;
        values.put(MessageColumn.ID.value, message.getId());
        // The column name is quoted because "from" is an SQL keyword. A null date is omitted,
        // which queryByType treats as an open bound.
        if(message.getFrom() != null) values.put("\"" + MessageColumn.FROM.value + "\"", message.getFrom().getTime());
        if(message.getTo() != null) values.put("\"" + MessageColumn.TO.value + "\"", message.getTo().getTime());
        values.put(MessageColumn.TYPE.value, message.getType());
        values.put(MessageColumn.INTERVAL.value, message.getInterval());
        values.put(MessageColumn.TITLE.value, message.getTitle());
        values.put(MessageColumn.CONTENT.value, message.getContent());
        // Stored as Gson JSON and read back in queryByType with ACTIONS_TYPE.
        values.put(MessageColumn.ACTIONS.value, GsonProvider.getGson().toJson(message.getActions()));
        return values;
    }

    public MessageTable(Context context, TicketDatabase databaseProvider) {
        super(context, databaseProvider);
    }
}
