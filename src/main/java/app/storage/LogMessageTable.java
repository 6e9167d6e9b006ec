/*
 * Stores queued log entries in the log_messages table, one row per entry, and selects them by
 * error count for the active backend. toContentValues and fromCursor convert between a LogEntry
 * and a row, keeping the parameter list as JSON through Gson and PARAMS_TYPE. getUnsent returns
 * rows with a count of 0, and getRetryable returns rows with a count above 0 whose retry time has
 * passed. deleteExhausted removes rows whose count exceeds 3. Every query reads the backend from
 * BackendManager at call time, so rows of other backends are never touched.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.KeyValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/******************************************************************************* 
 * @packet : mTicket Android Application
 * @class  : LogMessageTable
 * <p/>
 * Implements the Database to store temporary the log message to send <br> 
 * 
 *******************************************************************************/
public final class LogMessageTable extends BaseDao {
	public static final String idColumn = LogColumn.MESSAGE_ID.column;

	/**
	 * Used both when writing and when reading the params column, so the JSON round-trips as
	 * List<KeyValuePair>.
	 */
	private static final Type PARAMS_TYPE = new LogParamsType().getType();
/******************************************************************************* 
 * @section: Database Functions
 *******************************************************************************/
	public LogMessageTable(Context context, TicketDatabase db) {
		super(context, db);
	}
/******************************************************************************* 
 * @section: Database Functions
 *******************************************************************************/
    @Override
    protected final String getTableName() {
        return "log_messages";
    }

	@Override
	protected final String getIdColumn() {
		return idColumn;
	}
/******************************************************************************* 
 * @section: Database Functions
 *******************************************************************************/
	@Override
	protected final ContentValues toContentValues(ContentValues result, Object obj) {
		LogEntry entry = (LogEntry) obj;
		
		// The id is only written when the entry already has one, so a new entry leaves the id
		// column out of the values.
		if (entry.hasId())
			result.put(LogColumn.MESSAGE_ID.column, entry.getId());
		result.put(LogColumn.BACKEND_KEY.column, entry.getBackendKey());
		result.put(LogColumn.MESSAGE_CODE.column, entry.getMessageCode());
		result.put(LogColumn.MESSAGE.column, entry.getMessage());
		result.put(LogColumn.DATE.column, entry.getDate());
		String params = GsonProvider.getGson().toJson(entry.getParams(), PARAMS_TYPE);
		result.put(LogColumn.PARAMS.column, params);
		result.put(LogColumn.ERRORCOUNT.column, entry.getErrorCount());
		result.put(LogColumn.RETRYDATE.column, entry.getRetryDate());
		return result;
	}
/******************************************************************************* 
 * @section: Database Functions
 *******************************************************************************/
	private final static LogEntry fromCursor(Cursor cursor) {
		LogEntry entry = new LogEntry();
		// Columns are looked up by name, so the cursor must select every LogColumn; the null
		// projection in the queries below does that.
		entry.setId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(LogColumn.MESSAGE_ID.column))));
		entry.setBackendKey(cursor.getString(cursor.getColumnIndex(LogColumn.BACKEND_KEY.column)));
		entry.setMessageCode(cursor.getString(cursor.getColumnIndex(LogColumn.MESSAGE_CODE.column)));
		entry.setMessage(cursor.getString(cursor.getColumnIndex(LogColumn.MESSAGE.column)));
		entry.setDate(cursor.getString(cursor.getColumnIndex(LogColumn.DATE.column)));
		String paramsString = cursor.getString(cursor.getColumnIndex(LogColumn.PARAMS.column));
		List<KeyValuePair> params = GsonProvider.getGson().fromJson(paramsString, PARAMS_TYPE);
		entry.setParams(params);
		entry.setErrorCount(cursor.getInt(cursor.getColumnIndex(LogColumn.ERRORCOUNT.column)));
		// Read as a long so that getRetryable can compare it with System.currentTimeMillis().
		entry.setRetryDate(cursor.getLong(cursor.getColumnIndex(LogColumn.RETRYDATE.column)));
		return entry;
	}
/******************************************************************************* 
 * @section: Database Functions
 *******************************************************************************/
	public final List<LogEntry> getUnsent() {
		List<LogEntry> result = new ArrayList<LogEntry>();
		// The values are bound as strings, "0" for the count, instead of being concatenated into
		// the selection.
		String selection = LogColumn.BACKEND_KEY.column + " = ? AND " + LogColumn.ERRORCOUNT.column + " = ?";
		String[] selectionArgs = new String[]{
				BackendManager.getActiveBackend().getId(), "0"
		};
		Cursor cursor = this.db.query(getTableName(), null, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			result.add(fromCursor(cursor));
		}
		// Every row has already been copied into a LogEntry, so the returned list no longer needs
		// the cursor.
		cursor.close();
		return result;
	}
/******************************************************************************* 
 * @section: Database Functions
 *******************************************************************************/
	/**
	 * entries with errorCount > 0
	 * and retryDate < System.currentTimeMillis()
	 * @return the matching entries of the active backend
	 */
	public final List<LogEntry> getRetryable() {
		List<LogEntry> result = new ArrayList<LogEntry>();
		String selection = LogColumn.BACKEND_KEY.column + " = ? AND " + LogColumn.ERRORCOUNT.column + " > ? AND " + LogColumn.RETRYDATE.column + " < ?";
		// Example: with now at 5000, a row with count 2 and retry date 4000 is returned, but one
		// with retry date 6000 is not.
		String[] selectionArgs = new String[]{BackendManager.getActiveBackend().getId(), "0", String.valueOf(System.currentTimeMillis())};
		Cursor cursor = this.db.query(getTableName(), null, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			result.add(fromCursor(cursor));
		}
		cursor.close();
		return result;
	}
/******************************************************************************* 
 * @section: Database Functions
 *******************************************************************************/
	/**
	 * delete all entries with errorCount > 3
	 */
	public final int deleteExhausted() {
		String where = LogColumn.BACKEND_KEY.column + " = ? AND " + LogColumn.ERRORCOUNT.column + " > ?";
		// Only counts of 4 or more match, and only for the active backend. The result is the row
		// count that db.delete reports.
		String[] selectionArgs = new String[]{BackendManager.getActiveBackend().getId(), "3"};
		return this.db.delete(getTableName(), where, selectionArgs);
	}
}
