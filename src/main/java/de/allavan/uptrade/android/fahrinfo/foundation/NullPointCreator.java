/*
 * Parcelable creator that ignores the parcel's contents and always returns the shared fiPoint.NULL
 * instance; its arrays are typed fiPoint.fiNullPoint.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class NullPointCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel in)
    {
        return fiPoint.NULL;
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiPoint.fiNullPoint[size];
    }
}
