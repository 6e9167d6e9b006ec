/*
 * Parcelable creator that rebuilds an fiStationMap through its Parcel constructor and allocates
 * fiStationMap arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class StationMapCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiStationMap(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiStationMap[size];
    }
}
