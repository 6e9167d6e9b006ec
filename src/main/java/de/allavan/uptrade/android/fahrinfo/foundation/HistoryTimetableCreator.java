/*
 * Parcelable creator that rebuilds a HistoryTimetable through its Parcel constructor and allocates
 * HistoryTimetable arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryTimetableCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new HistoryTimetable(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new HistoryTimetable[size];
    }
}
