/*
 * Parcelable creator that rebuilds an fiUnknownPoint through its Parcel constructor and allocates
 * fiUnknownPoint arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class UnknownPointCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiUnknownPoint(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiUnknownPoint[size];
    }
}
