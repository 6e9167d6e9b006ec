/*
 * Parcelable creator that rebuilds an fiStationEvent through its Parcel constructor and allocates
 * fiStationEvent arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class StationEventCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiStationEvent(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiStationEvent[size];
    }
}
