/*
 * Parcelable creator that ignores the parcel's contents and always returns the shared
 * fiTripComponent.EMPTY_COMPONENT; it allocates plain fiTripComponent arrays.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class NullTripComponentCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel in)
    {
        return fiTripComponent.EMPTY_COMPONENT;
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiTripComponent[size];
    }
}
