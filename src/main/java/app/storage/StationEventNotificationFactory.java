/*
 * Turns station event data into notification data and names fiStationEvent as the data type it
 * reads.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.fiStationEvent;
import de.allavan.uptrade.android.fahrinfo.notification.NotificationData;
import de.allavan.uptrade.android.fahrinfo.notification.StationEventNotificationData;

public final class StationEventNotificationFactory extends AbstractNotificationReader {
	@Override
	public final NotificationData createNotification(Object data) {
		// A non-null value of another type throws ClassCastException here. A null passes the cast
		// unchanged.
		fiStationEvent stationEvent = (fiStationEvent) data;
		return new StationEventNotificationData(stationEvent);
	}

	@Override
	public final Class<fiStationEvent> getDataClass() {
		return fiStationEvent.class;
	}

}
