/*
 * Parcelable creator that rebuilds a HistoryPoint through its Parcel constructor and allocates
 * HistoryPoint arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryPointCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new HistoryPoint(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new HistoryPoint[size];
    }
}
