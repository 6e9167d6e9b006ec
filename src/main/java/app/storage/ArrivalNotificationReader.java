/*
 * Parses a stored row's data JSON as an fiEvent and wraps it as arrival notification data. It
 * differs from DepartureNotificationReader only in the wrapper class.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;
import de.allavan.uptrade.android.fahrinfo.notification.ArrivalEventNotificationData;
import de.allavan.uptrade.android.fahrinfo.notification.NotificationData;

public final class ArrivalNotificationReader extends AbstractNotificationReader<fiEvent>
{
    @Override
    public Class<fiEvent> getDataClass()
    {
        return fiEvent.class;
    }

    @Override
    public NotificationData createNotification(fiEvent event)
    {
        return new ArrivalEventNotificationData(event);
    }
}
