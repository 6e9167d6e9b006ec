/*
 * Parcelable creator that rebuilds an fiLine through its Parcel constructor and allocates fiLine
 * arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class LineCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiLine(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiLine[size];
    }
}
