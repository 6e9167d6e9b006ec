/*
 * Notification for a single vehicle departure taken from a fiStationEvent, fired ahead of the
 * vehicle's time by the configured arrival interval. The station shown and the grouping point
 * prefer the event's request point and fall back to the vehicle event's point. Texts are assembled
 * from localized fragments, and each fragment is appended only when its value is present. The
 * station event's hash is the notification id and the store key, and CREATOR makes the object
 * parcelable.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationEvent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiVehicleRoute;

import app.storage.JsonConverter;
import app.storage.ObjectUtils;
import app.storage.TextUtils2;

import java.util.Locale;

public class StationEventNotificationData extends NotificationData {

	/**
	 * Parcelable needs this static CREATOR field to rebuild instances.
	 */
	public static final Parcelable.Creator<StationEventNotificationData> CREATOR = new StationEventCreator();
	private final fiStationEvent stationEvent;

	@Override
	public final CharSequence getContentText() {
		final String time = this.getTimeText();
		// Row text in the notifications tab, made of the departure time and the line name.
		final String name = this.stationEvent.getRoute().getLine().getName();

		return EosApplication.getInstance().getString(R.string.notification_departure_entry, time, name);
	}

	public StationEventNotificationData(fiStationEvent stationEvent) {
		this.stationEvent = stationEvent;
	}

	protected StationEventNotificationData(Parcel in) {
		super(in);
		// The order must match writeToParcel: the superclass id first, then the station event.
		this.stationEvent = in.readParcelable(fiStationEvent.class.getClassLoader());
	}

	@Override
	public final long getWhen() {
		// The arrival interval setting is given in minutes and converted to milliseconds; e.g. 5
		// gives 300000, so the alarm fires five minutes before the vehicle time.
		final int interval = SettingsManager.getInstance().getArrivalInterval() * 60 * 1000;
		return this.stationEvent.getVehicleEvent().getDatetime().getMillis() - interval;
	}

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public final String getDescription() {
		return JsonConverter.getGson().toJson(this.stationEvent);
	}

	@Override
	public final String getStationId() {
		return this.stationEvent.getRequestPoint() != null ? this.stationEvent.getRequestPoint().getId() : this.stationEvent
				.getVehicleEvent().getPoint().getId();
	}

	@Override
	public final int getNotificationId() {
		// This differs from hashCode(), which returns 31 plus this value.
		return this.stationEvent.hashCode();
	}

	private String getTimeText() {
		return this.stationEvent.getVehicleEvent().getDatetime().formatTime();
	}

	@Override
	public final String getTicker() {
		final StringBuilder ticker = new StringBuilder(EosApplication.getInstance().getString(
				R.string.StationEventNotification_ticker));

		String station = this.stationEvent.getVehicleEvent().getPoint().getName();
		if (this.stationEvent.getRequestPoint() != null) {
			station = this.stationEvent.getRequestPoint().getDisplayName();
		}

		// The station phrase is left out when neither the request point nor the vehicle point
		// yields a name.
		if (station != null) {
			ticker.append(EosApplication.getInstance().getString(R.string.StationEventNotification_ticker_append_station,
					station));
		}

		final String time = this.getTimeText();
		// The time is appended only when formatTime gives a non-empty string.
		if (TextUtils2.isNotEmpty(time)) {
			ticker.append(EosApplication.getInstance().getString(R.string.StationEventNotification_ticker_append_time,
					time));
		}

		return ticker.toString();
	}

	@Override
	public final String getHeader() {
		final StringBuilder header = new StringBuilder(EosApplication.getInstance().getString(
				R.string.StationEventNotification_header));

		String station = this.stationEvent.getVehicleEvent().getPoint().getName();
		if (this.stationEvent.getRequestPoint() != null) {
			station = this.stationEvent.getRequestPoint().getDisplayName();
		}

		if (station != null) {
			header.append(EosApplication.getInstance().getString(
					R.string.StationEventNotification_header_append_station, station));
		}

		return header.toString();
	}

	@Override
	public final String getBodyText() {
		final StringBuilder text = new StringBuilder();

		// Body text is built only for fiVehicleRoute routes; any other route yields an empty
		// string.
		if (this.stationEvent.getRoute() instanceof fiVehicleRoute) {
			fiVehicleRoute route = (fiVehicleRoute)this.stationEvent.getRoute();

			// Vehicle type and line name are added together, and only when the line has a name.
			if (route.getLine().hasName()) {
				String name = route.getLine().getName();
				String vehicleType = route.getLine().getVehicleType();
				text.append(EosApplication.getInstance().getString(R.string.StationEventNotification_text_append_name,
						vehicleType, name));
			}

			final String dest = route.getLine().getTerminus().getName();
			if (TextUtils2.isNotEmpty(dest)) {
				text.append(EosApplication.getInstance().getString(
						R.string.StationEventNotification_text_append_destination, dest));
			}

			// The minutes come from minutesUntilNow and are computed when the text is built, so
			// they reflect the moment the notification is created.
			final String minutes = String.valueOf(this.stationEvent.getVehicleEvent().getDatetime().minutesUntilNow());
			if (TextUtils2.isNotEmpty(minutes)) {
				text.append(EosApplication.getInstance().getString(R.string.StationEventNotification_text_append_minutes,
						minutes));
			}

			final String time = this.getTimeText();
			if (TextUtils2.isNotEmpty(time)) {
				text.append(EosApplication.getInstance().getString(R.string.StationEventNotification_text_append_time,
						time));
			}

			String start = this.stationEvent.getVehicleEvent().getPoint().getName();
			if (this.stationEvent.getRequestPoint() != null) {
				start = this.stationEvent.getRequestPoint().getDisplayName();
			}

			if (TextUtils2.isNotEmpty(start)) {
				text.append(EosApplication.getInstance()
						.getString(R.string.StationEventNotification_text_append_start, start));
			}
		}

		return text.toString();
	}

	@Override
	public final PendingIntent getContentIntent() {
		EosApplication app = EosApplication.getInstance();

		Intent intent;
		{
			Bundle params = new Bundle();
			params.putParcelable("stationEvent", this.stationEvent);

			intent = MainTabActivity.createIntent("monitor", params);
		}

		// The request code is the hash of the station id, so it depends on the station rather than
		// on this particular event.
		return PendingIntent.getActivity(app, this.getStationId().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
	}

	// CHECKSTYLE:OFF GeneratedEqualsCheck
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.stationEvent == null) ? 0 : this.stationEvent.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof StationEventNotificationData)) return false;

		StationEventNotificationData other = (StationEventNotificationData)obj;
		// Equality depends only on the station event, so two instances wrapping equal events count
		// as the same entry for list lookup and removal.
		return ObjectUtils.equal(this.stationEvent, other.stationEvent);
	}

	// CHECKSTYLE:ON

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.stationEvent, flags);
	}

	// Groups
	//
	@Override
	public final Object getGroupKey() {
		// The adapter's map compares group keys with equals and hashCode, so rows share a group
		// exactly when their points are equal.
		return this.stationEvent.getRequestPoint() != null ? this.stationEvent.getRequestPoint() : this.stationEvent
				.getVehicleEvent().getPoint();
	}

	@Override
	public final CharSequence getGroupTitle() {
		String pointName = this.stationEvent.getVehicleEvent().getPoint().getName();
		if (this.stationEvent.getRequestPoint() != null) {
			pointName = this.stationEvent.getRequestPoint().getDisplayName();
		}

		// The title is uppercased with German casing rules regardless of the device locale.
		return EosApplication.getInstance()
				.getString(R.string.notification_departures_group, pointName)
				.toUpperCase(Locale.GERMAN);
	}
}
