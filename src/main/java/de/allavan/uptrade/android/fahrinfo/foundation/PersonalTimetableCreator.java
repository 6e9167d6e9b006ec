/*
 * Parcelable creator that rebuilds an fiPersonalTimetable through its Parcel constructor and
 * allocates fiPersonalTimetable arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class PersonalTimetableCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiPersonalTimetable(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiPersonalTimetable[size];
    }
}
