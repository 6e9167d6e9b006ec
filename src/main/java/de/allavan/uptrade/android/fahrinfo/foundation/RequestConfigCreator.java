/*
 * Parcelable creator that rebuilds an fiRequestConfig through its Parcel constructor and allocates
 * fiRequestConfig arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestConfigCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiRequestConfig(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiRequestConfig[size];
    }
}
