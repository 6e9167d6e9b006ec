/*
 * Parcelable creator that rebuilds an fiUnknownRoute through its Parcel constructor and allocates
 * fiUnknownRoute arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class UnknownRouteCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiUnknownRoute(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiUnknownRoute[size];
    }
}
