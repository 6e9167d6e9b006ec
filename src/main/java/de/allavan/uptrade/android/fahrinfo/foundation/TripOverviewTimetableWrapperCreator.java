package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lets Android's Parcelable machinery rebuild TripOverviewTimetableWrapper objects through their
 * Parcel constructor and allocate typed arrays of them.
 */
final class TripOverviewTimetableWrapperCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel source)
	{
		return new TripOverviewTimetableWrapper(source);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new TripOverviewTimetableWrapper[size];
	}
}
