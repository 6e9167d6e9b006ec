/*
 * Parcelable creator that ignores the parcel's contents and always returns the shared
 * fiTrip.EMPTY_TRIP; it allocates plain fiTrip arrays.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class NullTripCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel in)
    {
        return fiTrip.EMPTY_TRIP;
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiTrip[size];
    }
}
