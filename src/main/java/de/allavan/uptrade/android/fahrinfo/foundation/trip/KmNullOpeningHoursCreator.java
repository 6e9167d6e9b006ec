/*
 * Reads nothing from the parcel and returns the shared KmOpeningHours.NULL on every call, and
 * makes KmOpeningHours arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class KmNullOpeningHoursCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel( final Parcel parcel )
    {
        return KmOpeningHours.NULL;
    }

    @Override
    public final Object[] newArray( final int size )
    {
        return new KmOpeningHours[size];
    }
}
