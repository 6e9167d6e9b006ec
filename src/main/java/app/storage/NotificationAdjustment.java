/*
 * A navigation settings row that opens a new NotificationsFragment each time createFragment is
 * called.
 */
package app.storage;

import android.content.Context;
import android.support.v4.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.notification.NotificationsFragment;

public final class NotificationAdjustment extends NavigationItem {

	public NotificationAdjustment(Context context, String title, FragmentOpener fragmentOpener) {
		super(context, title, fragmentOpener);
	}

	@Override
	protected final Fragment createFragment() {
		return new NotificationsFragment();
	}
}
