/*
 * Holds a section header title and the notifications collected under it for the notification list.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import java.util.ArrayList;

final class NotificationGroup {

	final ArrayList<NotificationData> notifications = new ArrayList<NotificationData>();
	final CharSequence title;

	NotificationGroup(CharSequence title) {
		this.title = title;
	}
}
