/*
 * Parcelable creator that rebuilds KmOpeningPart objects from a Parcel through their Parcel
 * constructor and allocates typed arrays of them.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class KmOpeningPartCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new KmOpeningPart(parcel);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new KmOpeningPart[size];
    }
}
