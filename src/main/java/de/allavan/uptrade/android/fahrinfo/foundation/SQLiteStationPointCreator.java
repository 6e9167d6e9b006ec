/*
 * Parcelable creator that rebuilds an fiSQLiteStationPoint through its Parcel constructor and
 * allocates fiSQLiteStationPoint arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class SQLiteStationPointCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiSQLiteStationPoint(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiSQLiteStationPoint[size];
    }
}
