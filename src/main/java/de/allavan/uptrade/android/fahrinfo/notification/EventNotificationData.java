/*
 * Shared base for notifications tied to one fiEvent. All texts, the station id, the group key and
 * the tap intent are built from that event's point and time, while subclasses change only the
 * trigger time and the type. The event's hash code is the notification id used for the alarm, the
 * posted notification and the store lookup.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;

import app.storage.JsonConverter;
import app.storage.ObjectUtils;

/**
 * Abstract superclass for all notifications for arrivals and departures at a station
 */
public abstract class EventNotificationData extends NotificationData {

	/**
	 * Every derived value comes from this event; it is written to the parcel after the inherited
	 * id.
	 */
	private final fiEvent event;

	@Override
	public final CharSequence getContentText() {
		return this.getBodyText();
	}

	public EventNotificationData(fiEvent event) {
		this.event = event;
	}

	@Override
	public final String getDescription() {
		return JsonConverter.getGson().toJson(this.event);
	}

	@Override
	public final String getStationId() {
		return this.event.getPoint().getId();
	}

	@Override
	public long getWhen() {
		// Event time in epoch milliseconds; the arrival and departure subclasses subtract their
		// configured lead time from it.
		return this.event.getDatetime().getMillis();
	}

	private String getTimeText() {
		return this.event.getDatetime().formatTime();
	}

	@Override
	public final String getTicker() {
		EosApplication app = EosApplication.getInstance();

		String time = this.getTimeText();
		String point = this.event.getPoint().getName();

		return app.getString(R.string.EventNotification_Ticker, point, time);
	}

	@Override
	public final String getHeader() {
		EosApplication app = EosApplication.getInstance();
		return app.getString(R.string.EventNotification_Header, this.event.getPoint().getName());
	}

	@Override
	public final String getBodyText() {
		EosApplication app = EosApplication.getInstance();
		String time = this.getTimeText();
		String region = this.event.getPoint().getRegion();

		// An absent or empty region drops the region phrase entirely, so the body template gets an
		// empty string in that slot.
		if (region == null || region.length() == 0) {
			region = "";
		} else {
			region = app.getString(R.string.EventNotification_text_region, region);
		}

		return app.getString(R.string.EventNotification_text, region, time);
	}

	@Override
	public final PendingIntent getContentIntent() {
		EosApplication app = EosApplication.getInstance();

		Intent intent;
		{
			Bundle params = new Bundle();
			params.putParcelable("stationEvent", this.event);

			intent = MainTabActivity.createIntent("monitor", params);
		}

		// FLAG_ONE_SHOT lets the PendingIntent be sent only once; the request code keeps the
		// intents of different events apart.
		return PendingIntent.getActivity(app, this.getNotificationId(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public final int getNotificationId() {
		// This is not the same value as hashCode(), which returns 31 plus the event hash; e.g. an
		// event hash of 7 gives id 7 but hashCode 38.
		return this.event.hashCode();
	}

	@Override
	public final Object getGroupKey() {
		return this.event.getPoint();
	}

	@Override
	public final CharSequence getGroupTitle() {
		EosApplication app = EosApplication.getInstance();
		return app.getString(R.string.notification_departures_group, this.event.getPoint().getName());
	}

	// CHECKSTYLE:OFF GeneratedEqualsCheck
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.event == null) ? 0 : this.event.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		// The instanceof check uses the shared base class, so an arrival and a departure
		// notification for the same event compare equal.
		if (!(obj instanceof EventNotificationData)) return false;

		EventNotificationData other = (EventNotificationData)obj;
		return ObjectUtils.equal(this.event, other.event);
	}

	// CHECKSTYLE:ON

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.event, flags);
	}
}
