/*
 * Singleton that writes NotificationData rows into the notification table and reads them back
 * through a reader picked by each row's type column. The constructor registers readers for types
 * 2, 4 and 8, and readNotification looks up the reader for the current row. Every database call
 * swallows exceptions: saving then does nothing, deletes return 0, and queries return an empty
 * list or null.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import de.allavan.uptrade.android.fahrinfo.notification.NotificationData;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence for Notification data.
 */
public class NotificationStore extends BaseDatabaseAccess {
    private static NotificationStore instance;

    /**
     * Filled only in the constructor; keys are the type values stored in the type column by
     * saveNotification.
     */
    private final SparseArray<NotificationCursorReader> factories = new SparseArray<>();

    /**
     * The cursor must already sit on a row; the reader decodes the remaining columns of that row.
     */
    private NotificationData readNotification(Cursor cursor) {
        int typeIdx = cursor.getColumnIndex("type");
        int type = cursor.getInt(typeIdx);
        NotificationCursorReader cursorReader = factories.get(type);
        return cursorReader.readNotification(cursor);
    }

    /**
     * Created on first call and reused by every later call.
     */
    public static NotificationStore getInstance() {
        if (instance == null) {
            instance = new NotificationStore();
        }
        return instance;
    }

    private NotificationStore() {
        factories.put(2, new StationEventNotificationFactory());
        factories.put(4, new ArrivalNotificationReader());
        factories.put(8, new DepartureNotificationReader());
    }

    /**
     * The notification id goes into hash_code, which deleteNotification and findByHashCode later
     * match on; getId is stored under notification_delay.
     */
    public final void saveNotification(NotificationData notification) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("data", notification.getDescription());
        contentValues.put("notification_delay", notification.getId());
        contentValues.put("time", notification.getWhen());
        contentValues.put("hash_code", notification.getNotificationId());
        contentValues.put("point_id", notification.getStationId());
        contentValues.put("type", notification.getType());

        try {
            getDatabase(true).insert("notification", null, contentValues);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the number of deleted rows, so every row sharing the same hash_code is removed at
     * once; returns 0 if the delete throws.
     */
    public final int deleteNotification(NotificationData notification) {
        try {
            return getDatabase(true).delete("notification",
                    "hash_code = " + notification.getNotificationId(),
                    null);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public final List<NotificationData> getAllNotifications() {
        Cursor cursor = null;
        List<NotificationData> notifications = new ArrayList<>();
        try {
            // A null column list fetches all columns; rows come ordered by point_id, then by time.
            cursor = getDatabase(false).query("notification", null, null, null, null,
                    null, "point_id, time"
            );
            // A new cursor starts before the first row, so moveToNext visits every row, and an
            // empty table yields an empty list.
            while (cursor.moveToNext()) {
                NotificationData data = readNotification(cursor);
                // Rows for which the reader returns null are skipped.
                if (data != null) {
                    notifications.add(data);
                }
            }
        } catch (Exception ignored) {
        } finally {
            closeCursor(cursor);
        }
        return notifications;
    }

    public final int deleteExpired() {
        try {
            AppEnvironment appEnvironment = AppEnvironment.getInstance();
            // Rows whose time is below this server time are deleted; the return value counts them,
            // or is 0 on failure.
            long deleteBefore = appEnvironment.getServerTime();
            return getDatabase(true).delete("notification",
                    "time < " + deleteBefore,
                    null);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public final NotificationData findByHashCode(int hashCode) {
        Cursor cursor = null;
        try {
            cursor = getDatabase(false).query("notification", null,
                    "hash_code = " + hashCode, null, null, null, null);
            // Only the first matching row is decoded; null is returned when nothing matches or the
            // query fails.
            if (cursor.moveToFirst()) {
                return readNotification(cursor);
            }
        } catch (Exception ignored) {

        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    public final void closeDatabase() {
        getHelper().close();
    }
}
