/*
 * Parcelable creator that rebuilds an fiMap through its Parcel constructor and allocates fiMap
 * arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class MapCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiMap(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiMap[size];
    }
}
