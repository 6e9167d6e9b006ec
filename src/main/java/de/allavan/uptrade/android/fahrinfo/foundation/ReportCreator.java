/*
 * Parcelable creator that rebuilds an fiReport through its Parcel constructor and allocates
 * fiReport arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class ReportCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiReport(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiReport[size];
    }
}
