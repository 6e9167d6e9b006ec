/*
 * Defines what every kind of notification supplies, namely trigger time, texts, tap intent, ids
 * and grouping, and the parcel layout its subclasses extend. Subclasses write and read their own
 * fields after the int id handled here.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ParcelHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Abstract base class that handles the logic, specific to a type of notification.
 */
public abstract class NotificationData implements Parcelable {

	/**
	 * This is only set when an object is read from a parcel; objects built directly keep 0.
	 */
	private int id;

	public NotificationData() {}

	// Object handling
	//
	public final int getId() {
		return this.id;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getSimpleName());
		builder.append("{id=").append(this.getNotificationId());

		final Date when = new Date(this.getWhen());
		builder.append(", when=").append(SimpleDateFormat.getDateTimeInstance().format(when));
		builder.append(", text=").append(this.getBodyText());
		// The remaining time turns negative once the trigger time has passed.
		builder.append(", remaining=").append(this.getWhen() - System.currentTimeMillis()).append("ms}");

		return builder.toString();
	}

	// Abstract members
	//
	public abstract long getWhen();

	public abstract int getType();

	public abstract String getDescription();

	public abstract String getStationId();

	public abstract String getTicker();

	public abstract String getHeader();

	public abstract String getBodyText();

	public abstract PendingIntent getContentIntent();

	public abstract int getNotificationId();

	// Parcelable implementation
	//
	protected NotificationData(Parcel in) {
		ParcelHelper.checkNotNull(in);
		// The id must be read first, matching writeToParcel, before a subclass reads its own
		// fields.
		this.id = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
	}

	// Groups
	//
	public abstract Object getGroupKey();

	public abstract CharSequence getGroupTitle();

	public abstract CharSequence getContentText();
}
