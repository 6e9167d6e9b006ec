/*
 * Contract for turning a cursor's current row into NotificationData.
 */
package app.storage;

import android.database.Cursor;

import de.allavan.uptrade.android.fahrinfo.notification.NotificationData;

public interface NotificationCursorReader {
    NotificationData readNotification(Cursor cursor);
}
