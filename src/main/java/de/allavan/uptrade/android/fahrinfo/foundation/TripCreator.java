/*
 * Parcelable creator that rebuilds an fiTrip through its Parcel constructor and allocates fiTrip
 * arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class TripCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiTrip(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiTrip[size];
    }
}
