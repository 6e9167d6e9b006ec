/*
 * Rebuilds ValidationError objects from parcels for ValidationError.CREATOR and supplies typed
 * arrays of the requested size.
 */
package de.rendavia.mticket.model.correction;

import android.os.Parcel;
import android.os.Parcelable;

final class ValidationErrorCreator implements Parcelable.Creator
{
	ValidationErrorCreator()
	{
	}
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		return new ValidationError(parcel);
	}

	@Override
	public final Object[] newArray(int i)
	{
		return new ValidationError[i];
	}
}
