/*
 * Parcelable creator that rebuilds an fiStationMonitor through its Parcel constructor and
 * allocates fiStationMonitor arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class StationMonitorCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiStationMonitor(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiStationMonitor[size];
    }
}
