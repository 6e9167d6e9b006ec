/*
 * Parses a stored row's data JSON as an fiEvent and wraps it as departure notification data. It
 * differs from ArrivalNotificationReader only in the wrapper class.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;
import de.allavan.uptrade.android.fahrinfo.notification.DepartureEventNotificationData;
import de.allavan.uptrade.android.fahrinfo.notification.NotificationData;

public final class DepartureNotificationReader extends AbstractNotificationReader<fiEvent>
{
    @Override
    public Class<fiEvent> getDataClass()
    {
        return fiEvent.class;
    }

    @Override
    public NotificationData createNotification(fiEvent event)
    {
        return new DepartureEventNotificationData(event);
    }
}
