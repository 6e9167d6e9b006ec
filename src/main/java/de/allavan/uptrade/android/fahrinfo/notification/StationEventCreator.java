/*
 * Rebuilds StationEventNotificationData from a parcel through its protected constructor, which
 * reads the id and then the station event in the order they were written.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.os.Parcel;
import android.os.Parcelable;

final class StationEventCreator implements Parcelable.Creator<StationEventNotificationData> {

	@Override
	public final StationEventNotificationData createFromParcel(Parcel in) {
		return new StationEventNotificationData(in);
	}

	@Override
	public final StationEventNotificationData[] newArray(int size) {
		return new StationEventNotificationData[size];
	}

}
