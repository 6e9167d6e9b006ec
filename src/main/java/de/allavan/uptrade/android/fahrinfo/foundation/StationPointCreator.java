/*
 * Parcelable creator that rebuilds an fiStationPoint through its Parcel constructor and allocates
 * fiStationPoint arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class StationPointCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiStationPoint(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiStationPoint[size];
    }
}
