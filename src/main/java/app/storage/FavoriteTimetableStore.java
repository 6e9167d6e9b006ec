package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.allavan.uptrade.android.fahrinfo.foundation.HistoryTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPersonalTimetable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ORM for the favorites and recently used timetables table in the data base. This class provides means
 * to read, write, and delete
 * <p>{@link fiPersonalTimetable} elements from the data base.
 * <p/>
 * It can handle a favorites option for timetables.
 */
public class FavoriteTimetableStore extends BaseDatabaseAccess {
    private static FavoriteTimetableStore instance;
    private static String logTag = FavoriteTimetableStore.class.getSimpleName();

    /**
     * Created on first call; every later call returns that same instance.
     */
    public static FavoriteTimetableStore getInstance() {
        if (instance == null) {
            instance = new FavoriteTimetableStore();
        }
        return instance;
    }

    private FavoriteTimetableStore() {
        // This avoids instantiation of the singleton class.
    }

    /**
     * Calculates and stores the hash code values for all data base entries, unless this has been done before.
     */
    public final void migrateHashCodes() {
        // The stored marker makes this run once. It is written as 1 only after every row has been
        // rehashed.
        int version = readDbInfo("favorite_personaltimetable_hashver");
        if (version != 1) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase(true);
                cursor = db.query("favorite_personaltimetable", new String[]{"_id", "personaltimetable"},
                        null, null, null, null, null);
                // All hash updates share one transaction, so the rows are either all updated or
                // all left as they were.
                db.beginTransaction();
                try {
                    if (cursor.moveToFirst()) {
                        // One ContentValues is reused for every row; each pass overwrites only the
                        // "hashCode" entry.
                        ContentValues contentValues = new ContentValues();
                        int timetableColumnId = cursor.getColumnIndex("personaltimetable");
                        int idColumnId = cursor.getColumnIndex("_id");
                        do {
                            String jsonString = cursor.getString(timetableColumnId);
                            long id = cursor.getLong(idColumnId);
                            fiPersonalTimetable timetable = JsonConverter.getGson().fromJson(jsonString,
                                    fiPersonalTimetable.class);
                            contentValues.put("hashCode", timetable.computeHash());
                            db.update("favorite_personaltimetable", contentValues, "_id = ?", new
                                    String[]{Long.toString(id)});
                        } while (cursor.moveToNext());
                        // Reached only when every row was updated without an exception. Otherwise
                        // endTransaction rolls all updates back.
                        db.setTransactionSuccessful();
                    }
                } finally {
                    db.endTransaction();
                }
            } finally {
                closeCursor(cursor);
            }
            // An exception above skips this line, so a failed migration is retried on the next
            // call. An empty table is still marked as migrated.
            writeDbInfo("favorite_personaltimetable_hashver", 1);
        }
    }

    /**
     * Saves the specified {@code timetable} in the data base.
     *
     * @param timetable the timetable to save.
     */
    public final void saveTimetable(HistoryTimetable timetable) {
        saveTimetableMerged(timetable, false);
    }

    /**
     * Like {@link #saveTimetable(HistoryTimetable)}, but if {@code mergeFavoriteFlag} is true, the {@code timetable}'s
     * favorite flag is overwritten by a value from a matching stored entry, if one exists.
     * <p/>
     * If the stored entry is marked as a favorite, the new (non-favorite) entry is added with the {@code
     * is_favorite} flag set. If the new entry is marked as a favorite, it stays a favorite. The matching stored entry is
     * replaced by the new one.
     *
     * @param timetable         the timetable to store.
     * @param mergeFavoriteFlag if true, the favorite flag is overwritten by a value taken from a matching stored
     *                          entry(keeping all other attributes of {@code timetable} intact).
     */
    public final void saveTimetableMerged(HistoryTimetable timetable, boolean mergeFavoriteFlag) {
        try {
            // A favorite flag already set on the new entry is kept as is. Only a non-favorite can
            // take over the stored flag.
            if (mergeFavoriteFlag) {
                // the merge flag means only a new favorite can be a favorite - a favorite flag can never be
                // unset by saving a new entry.
                if (!timetable.isFavorite()) {
                    // "easy" case: is the new entry a duplicate, and what is it's favorite value?
                    HistoryTimetable sameTt = findStoredTimetable(timetable);
                    // if yes, use the stored entry's favorite flag
                    if (sameTt != null) {
                        // A stored favorite turns the new entry into a favorite. A stored
                        // non-favorite leaves it false.
                        timetable.setFavorite(sameTt.isFavorite());
                    }
                }
            }
            // Set before the row is built, so the stored last_used is always the time of this
            // save.
            timetable.setLastUsed(new Date());
            Timetable baseData = timetable.getTimetable();
            // Only the point of each tab index goes into the stored JSON.
            fiPersonalTimetable personalTimetable = new fiPersonalTimetable();
            for (int tab : Timetable.TAB_INDICES) {
                personalTimetable.setPoint(baseData.getPoint(tab), tab);
            }
            String timetableJson = JsonConverter.getGson().toJson(personalTimetable);

            ContentValues contentValues = new ContentValues();
            contentValues.put("is_favorite", timetable.isFavorite() ? 1 : 0);
            // Stored in whole seconds, for example 12_345 ms becomes 12. deleteStaleEntries
            // divides the same way.
            contentValues.put("last_used", timetable.getLastUsed().getTime() / 1000L);
            // This is the same hash that findStoredTimetable and removeTimetable match when the
            // key is 0.
            contentValues.put("hashCode", timetable.getTimetable().computeHash());
            contentValues.put("personaltimetable", timetableJson);
            // The matching row is removed before the insert, so saving replaces an entry instead
            // of duplicating it. The new row gets a new _id.
            removeTimetable(timetable);
            long rowId = getDatabase(true).insert("favorite_personaltimetable", null,
                    contentValues);
            // SQLiteDatabase.insert returns -1 on failure, and that value becomes the key here.
            timetable.setKey(rowId);
        } catch (Exception ex) {
            // Nothing is rethrown. The timetable may already carry the changed favorite flag and
            // last-used time.
            LogUtil.warn(logTag, ex);
        }
    }

    /**
     * Finds a timetable that matches {@code item}.
     * <p/>
     * The initial search depends on whether {@link HistoryTimetable#getKey()} is available: if this method is executed
     * on an object read back earlier from the data base, the search matches the key, and falls back to the hash code
     * otherwise.
     *
     * @param item the history item that should be matched.
     * @return return the fully loaded matching object from the data base, or null to indicate that it wasn't found.
     */
    private HistoryTimetable findStoredTimetable(HistoryTimetable item) {
        Cursor tmp = null;
        try {
            SQLiteDatabase db = getDatabase(false);
            // A key of 0 marks an object that was never read back from the data base.
            if (item.getKey() != 0L) {
                tmp = db.query("favorite_personaltimetable", new String[]{"_id",
                                "is_favorite", "personaltimetable"},
                        "_id = ?",
                        new String[]{Long.toString(item.getKey())}, null, null, null
                );
            } else {
                // Several rows may share a hash; only the first row the cursor returns is used.
                tmp = db.query("favorite_personaltimetable", new String[]{"_id",
                                "is_favorite", "personaltimetable"},
                        "hashCode = ?",
                        new String[]{Integer.toString(item.getTimetable().computeHash())}, null, null, null);
            }
            if (tmp.moveToFirst()) {
                int timetablesColumnId = tmp.getColumnIndex("personaltimetable");
                String jsonString = tmp.getString(timetablesColumnId);
                fiPersonalTimetable personalTimetable = JsonConverter.getGson().fromJson(jsonString,
                        fiPersonalTimetable.class);
                // JSON that yields null counts as no match.
                if (personalTimetable != null) {
                    int favoriteCol = tmp.getColumnIndex("is_favorite");
                    int keyCol = tmp.getColumnIndex("_id");
                    return new HistoryTimetable(personalTimetable, tmp.getInt(favoriteCol) == 1,
                            tmp.getLong(keyCol));
                }
            }
        } catch (Exception ex) {
            LogUtil.warn(logTag, ex);
        } finally {
            closeCursor(tmp);
        }
        // Null covers no match, unreadable JSON and any exception.
        return null;
    }

    /**
     * Returns all timetables stored in the data base, favorites first, then ordered by last use.
     *
     * @return all timetables stored in the data base.
     */
    public final List<HistoryTimetable> getAllTimetables() {
        List<HistoryTimetable> ttList = new ArrayList<HistoryTimetable>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase(false);
            // is_favorite 1 sorts before 0, so favorites come first, each group newest first.
            cursor = db.query("favorite_personaltimetable", new String[]{"_id",
                            "is_favorite", "personaltimetable"
                    },
                    null, null, null, null, "is_favorite DESC, last_used DESC"
            );
            if (cursor.moveToFirst()) {
                int keyCol = cursor.getColumnIndex("_id");
                int timetableCol = cursor.getColumnIndex("personaltimetable");
                int favCol = cursor.getColumnIndex("is_favorite");
                do {
                    String jsonString = cursor.getString(timetableCol);
                    fiPersonalTimetable personalTimetable = JsonConverter.getGson().fromJson(jsonString,
                            fiPersonalTimetable.class);
                    HistoryTimetable historyTimetable = new HistoryTimetable(personalTimetable, cursor.getInt
                            (favCol) == 1, cursor.getLong(keyCol));
                    ttList.add(historyTimetable);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // If an exception occurs partway, the rows read so far are still returned.
            LogUtil.warn(logTag, e);
        } finally {
            closeCursor(cursor);
        }
        return ttList;
    }

    /**
     * Deletes the specified {@code timetable} from the data base.
     *
     * @param timetable the timetable to delete.
     */
    public final void removeTimetable(HistoryTimetable timetable) {
        try {
            SQLiteDatabase db = getDatabase(true);

            // A positive key deletes exactly that row. Otherwise every row with the same hash is
            // deleted.
            if (timetable.getKey() > 0L) {
                db.delete("favorite_personaltimetable", "_id = ?",
                        new String[]{Long.toString(timetable.getKey())});
            } else {
                // Long.toString of the int hash gives the same decimal text as Integer.toString,
                // so it matches the stored value.
                db.delete("favorite_personaltimetable", "hashCode = ?",
                        new String[]{Long.toString(timetable.getTimetable().computeHash())});
            }
        } catch (Exception ex) {
            LogUtil.warn(logTag, ex);
        }
    }

    /**
     * Deletes entries from the database whose <em>last used</em> time is earlier than the provided {@code minLastUsed}.
     * Overdue entries marked as favorites are spared.
     *
     * @param minLastUsed the <em>last used</em> timestamp in milliseconds; older entries are deleted from the data base.
     */
    public final void deleteStaleEntries(long minLastUsed) {
        try {
            SQLiteDatabase db = getDatabase(true);
            // Milliseconds are converted to the seconds stored in last_used, for example 90_500
            // gives "last_used < 90". Favorites are never deleted here.
            String whereClause = "last_used < " + (minLastUsed / 1000L)
                    + " AND is_favorite = 0";
            db.delete("favorite_personaltimetable", whereClause, null);
        } catch (Exception ex) {
            LogUtil.warn(logTag, ex);
        }
    }
}
