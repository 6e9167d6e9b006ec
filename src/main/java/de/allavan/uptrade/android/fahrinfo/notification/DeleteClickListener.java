package de.allavan.uptrade.android.fahrinfo.notification;

import android.content.DialogInterface;

/**
 * Removes the notification from the store and cancels its alarm first, then removes it from the
 * visible list.
 */
final class DeleteClickListener implements DialogInterface.OnClickListener {

	private NotificationsFragment fragment;
	private NotificationData notification;

	DeleteClickListener(NotificationsFragment fragment, NotificationData notification) {
		this.fragment = fragment;
		this.notification = notification;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Reaches the fragment's controller and adapter at the moment of the click.
		this.fragment.controller.removeNotification(this.notification);
		this.fragment.adapter.removeNotification(this.notification);
	}
}
