package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds fiAdjustments objects from a Parcel through their Parcel constructor and allocates
 * typed arrays for Android unmarshalling.
 */
final class fiAdjustmentsCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel source)
	{
		return new fiAdjustments(source);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new fiAdjustments[size];
	}
}
