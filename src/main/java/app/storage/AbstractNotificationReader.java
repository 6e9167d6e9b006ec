/*
 * Turns a stored notification row into NotificationData: readNotification takes the JSON in the
 * cursor's "data" column, parses it with the shared Gson into the type named by getDataClass, and
 * hands that object to createNotification. Subclasses supply only those two members, because the
 * reading step is final.
 */
package app.storage;

import android.database.Cursor;

import de.allavan.uptrade.android.fahrinfo.notification.NotificationData;

public abstract class AbstractNotificationReader<T> implements NotificationCursorReader
{
    private static final String TAG = AbstractNotificationReader.class.getSimpleName();

    /***
     * Create NotificationData from a Cursor.
     *
     * @param cursor using this reader.
     *
     * @return notification data.
     */
    @Override
    public final NotificationData readNotification(Cursor cursor)
    {
        String eventJson = cursor.getString(cursor.getColumnIndex("data"));
        T eventData = JsonConverter.getGson().fromJson(eventJson, getDataClass());

        return createNotification(eventData);
    }

    abstract public Class<T> getDataClass();

    abstract public NotificationData createNotification(T eventData);
}
