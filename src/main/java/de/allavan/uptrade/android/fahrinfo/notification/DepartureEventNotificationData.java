/*
 * Event notification for departures that fires ahead of the event time by the configured departure
 * interval in minutes, and reports type 8.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;

public class DepartureEventNotificationData extends EventNotificationData {

	public DepartureEventNotificationData(fiEvent event) {
		super(event);
	}

	@Override
	public final long getWhen() {
		// An interval of 10 gives 600000 ms, so the alarm fires ten minutes early.
		final int interval = SettingsManager.getInstance().getDepartureInterval() * 60 * 1000;
		return super.getWhen() - interval;
	}

	@Override
	public final int getType() {
		return 8;
	}
}
