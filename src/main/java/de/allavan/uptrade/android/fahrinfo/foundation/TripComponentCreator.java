/*
 * Parcelable creator that rebuilds an fiTripComponent through its Parcel constructor and allocates
 * fiTripComponent arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class TripComponentCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiTripComponent(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiTripComponent[size];
    }
}
