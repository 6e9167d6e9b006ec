/*
 * Builds DateCorrection objects from parcels for DateCorrection.CREATOR and creates typed arrays
 * of the requested length.
 */
package de.rendavia.mticket.model.correction;

import android.os.Parcel;
import android.os.Parcelable;

final class DateCorrectionCreator implements Parcelable.Creator
{
	DateCorrectionCreator()
	{
	}
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		return new DateCorrection(parcel);
	}

	@Override
	public final Object[] newArray(int i)
	{
		return new DateCorrection[i];
	}
}
