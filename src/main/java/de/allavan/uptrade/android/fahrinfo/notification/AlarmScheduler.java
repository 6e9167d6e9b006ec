/*
 * Turns a notification's wall-clock trigger time into an AlarmManager wakeup alarm that broadcasts
 * to NotificationAlarmReciever, and cancels such alarms again. The notification id is both the
 * PendingIntent request code and the extra the receiver reads, so schedule and cancel must build
 * matching intents for the same notification.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.storage.AppEnvironment;

class AlarmScheduler {

	private static final String LOG_TAG = AlarmScheduler.class.getSimpleName();

	private Context context;

	/**
	 * A null context is rejected up front because every alarm call goes through it.
	 */
	AlarmScheduler(Context context) {
		if (context == null) throw new NullPointerException("context == null");
		this.context = context;
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	}

	public final boolean cancel(NotificationData n) {
		// The intent has to match the one used in schedule() to find the pending alarm
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context,
				n.getNotificationId(),
				new Intent(context, NotificationAlarmReciever.class),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

		// FLAG_NO_CREATE yields null instead of creating a PendingIntent, and intent matching
		// ignores extras, so this extra-free intent still finds the scheduled alarm.
		if (pendingIntent != null) {
			getAlarmManager().cancel(pendingIntent);
		}

		return pendingIntent != null;
	}

	public final void schedule(NotificationData notification) {
		long when;
		{
			Intent intent = new Intent(context, NotificationAlarmReciever.class);
			intent.putExtra("NotificationExtra", notification.getNotificationId());

			PendingIntent p = PendingIntent.getBroadcast(context, notification.getNotificationId(), intent, PendingIntent.FLAG_IMMUTABLE);

			long serverOffset = AppEnvironment.getInstance().loadServerOffset();
			// Shifts the target by the stored server offset in seconds, then rebases it from
			// wall-clock to boot-relative time as ELAPSED_REALTIME_WAKEUP expects; e.g. a target
			// 600000 ms ahead with offset 0 becomes elapsedRealtime() + 600000.
			when = notification.getWhen() - serverOffset * 1000l;
			when -= System.currentTimeMillis();
			when += SystemClock.elapsedRealtime();

			AlarmManager am = getAlarmManager();
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, p);
		}
	}
}
