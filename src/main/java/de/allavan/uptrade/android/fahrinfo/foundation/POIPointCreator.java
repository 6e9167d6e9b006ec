/*
 * Parcelable creator that rebuilds an fiPOIPoint through its Parcel constructor and allocates
 * fiPOIPoint arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class POIPointCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiPOIPoint(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiPOIPoint[size];
    }
}
