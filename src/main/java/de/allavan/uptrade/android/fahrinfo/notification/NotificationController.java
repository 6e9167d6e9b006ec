/*
 * Process-wide entry point that keeps the notification store and the alarm scheduler in step: an
 * entry is saved before its alarm is set, and it is deleted together with cancelling its alarm.
 * The singleton keeps the context from the first getInstance call and uses it for all later
 * scheduling.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.foundation.fiStationEvent;

import app.storage.NotificationStore;

import java.util.List;

public class NotificationController {

	private static final String LOG_TAG = NotificationController.class.getSimpleName();

	private static NotificationController instance = null;

	public static NotificationController getInstance(Context c) {
		if (instance == null) {
			instance = new NotificationController(c);
		}

		return instance;
	}

	private final NotificationStore store = NotificationStore.getInstance();
	private final AlarmScheduler alarmScheduler;

	private NotificationController(Context c) {
		this.alarmScheduler = new AlarmScheduler(c);
	}

	public final List<NotificationData> getNotifications() {
		return this.store.getAllNotifications();
	}

	// Alarm handling base
	//
	public final void removeNotification(NotificationData n) {
		this.store.deleteNotification(n);
		this.alarmScheduler.cancel(n);
	}

	public final NotificationData findNotification(fiStationEvent stationEvent) {
		// The lookup key is the station event's hash, the same value StationEventNotificationData
		// returns as its notification id.
		return this.store.findByHashCode(stationEvent.hashCode());
	}

	public final NotificationData getOrCreateNotification(fiStationEvent stationEvent) {
		NotificationData n = this.findNotification(stationEvent);
		if (n == null) {
			n = new StationEventNotificationData(stationEvent);
			this.store.saveNotification(n);
		}

		// Scheduling also runs for entries that already exist; setting an alarm with an equal
		// PendingIntent replaces the earlier alarm instead of adding a second one.
		this.alarmScheduler.schedule(n);
		return n;
	}

	/**
	 * Deletes expired entries and returns what the store's deleteExpired returns.
	 */
	public final int deleteExpired() {
		return this.store.deleteExpired();
	}

	public final void rescheduleAll() {
		// Expired entries are purged first so that past trigger times are not armed again.
		this.store.deleteExpired();

		final List<NotificationData> notifications = this.store.getAllNotifications();
		final AlarmScheduler scheduler = this.alarmScheduler;
		final int N = notifications.size();
		for (int i = 0; i < N; i += 1) {
			scheduler.schedule(notifications.get(i));
		}
	}
}
