/*
 * Parcelable creator that can allocate Timetable arrays but cannot restore a Timetable:
 * createFromParcel always throws UnsupportedOperationException.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class TimetableCreator implements Parcelable.Creator
{
    @Override
    public final Object[] newArray(int size)
    {
        return new Timetable[size];
    }

    @Override
    public final Object createFromParcel(Parcel source)
    {
        throw new UnsupportedOperationException();
    }
}
