/*
 * Whenever this receiver gets a broadcast, expired entries are purged and alarms are re-armed for
 * every remaining stored notification, since AlarmManager alarms do not survive a device restart.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReciever extends BroadcastReceiver {

	private static final String LOG_TAG = BootCompletedReciever.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationController.getInstance(context).rescheduleAll();
	}
}
