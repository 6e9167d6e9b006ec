/*
 * Posts the system notification when a scheduled alarm fires. It looks up the stored entry by the
 * id extra, makes sure a high-importance channel exists on Android O and later, builds and shows
 * the notification, and then deletes the entry from the store. Any exception is logged and
 * swallowed inside onReceive.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.LogUtil;
import app.storage.NotificationStore;

public class NotificationAlarmReciever extends BroadcastReceiver {

	private static String LOG_TAG = NotificationAlarmReciever.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			final NotificationStore ns = NotificationStore.getInstance();
			// The value -1 is the fallback when the extra is absent; if no stored entry matches,
			// nothing is shown.
			final NotificationData n = ns.findByHashCode(intent.getIntExtra("NotificationExtra", -1));

			if (n == null) {
				return;
			}

			final NotificationManager notificationManager = (NotificationManager)context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The channel id is the app name lowercased with spaces turned into underscores; e.g.
			// "My App" becomes "my_app_departures".
			final String channelId = context.getString(R.string.app_name).replace(" ", "_").toLowerCase()
					+ "_departures";
			final String channelName = context.getString(R.string.app_name) + " Abfahrtsmonitor";

			// An existing channel is reused unchanged, so these settings apply only when the
			// channel is first created.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					&& notificationManager.getNotificationChannel(channelId) == null) {
				final NotificationChannel channel = new NotificationChannel(channelId, channelName,
						NotificationManager.IMPORTANCE_HIGH);

				channel.enableLights(true);
				channel.setLightColor(context.getColor(R.color.theme_primary));
				// Vibration pattern in milliseconds: no initial delay, then vibration and pause
				// alternating in 250 ms steps.
				channel.setVibrationPattern(new long[] { 0, 250, 250, 250 });
				channel.enableVibration(true);

				notificationManager.createNotificationChannel(channel);
			}

			final Notification notification = new NotificationCompat.Builder(context, channelId).setDefaults(
					Notification.DEFAULT_SOUND)
					.setSmallIcon(R.drawable.ic_notification_active)
					.setTicker(n.getTicker())
					.setWhen(n.getWhen())
					.setContentTitle(n.getHeader())
					.setContentText(n.getBodyText())
					.setAutoCancel(true)
					.setContentIntent(n.getContentIntent())
					.build();

			// This is the same id as the alarm request code, so a later alarm for the same entry
			// replaces the notification already shown.
			notificationManager.notify(n.getNotificationId(), notification);

			// The entry is removed once shown, so a later rescheduleAll does not arm it again.
			ns.deleteNotification(n);
			ns.closeDatabase();

		} catch (Exception e) {
			LogUtil.warn(LOG_TAG, e);
		}
	}
}
