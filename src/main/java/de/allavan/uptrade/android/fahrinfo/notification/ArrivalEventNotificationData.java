/*
 * Event notification for arrivals that fires ahead of the event time by the configured arrival
 * interval in minutes, and reports type 4.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;

public class ArrivalEventNotificationData extends EventNotificationData {

	public ArrivalEventNotificationData(fiEvent event) {
		super(event);
	}

	@Override
	public final long getWhen() {
		// An interval of 5 gives 300000 ms, so the alarm fires five minutes early.
		final int interval = SettingsManager.getInstance().getArrivalInterval() * 60 * 1000;
		return super.getWhen() - interval;
	}

	@Override
	public final int getType() {
		return 4;
	}
}
