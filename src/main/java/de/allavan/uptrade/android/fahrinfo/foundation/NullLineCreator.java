/*
 * Parcelable creator that ignores the parcel's contents and always returns the shared fiLine.NULL
 * instance; its arrays are typed fiLine.fiNullLine.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class NullLineCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel in)
    {
        return fiLine.NULL;
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiLine.fiNullLine[size];
    }
}
