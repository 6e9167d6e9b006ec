/*
 * Turns parcels into SubProductCorrection objects for SubProductCorrection.CREATOR and allocates
 * typed arrays, so newArray(2) returns an array with two null entries.
 */
package de.rendavia.mticket.model.correction;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

final class SubProductCorrectionCreator implements Parcelable.Creator
{
	SubProductCorrectionCreator()
	{
	}

	@SuppressLint("ParcelClassLoader")
    @Override
	public final Object createFromParcel(Parcel parcel)
	{
		return new SubProductCorrection(parcel);
	}

	@Override
	public final Object[] newArray(int i)
	{
		return new SubProductCorrection[i];
	}
}
