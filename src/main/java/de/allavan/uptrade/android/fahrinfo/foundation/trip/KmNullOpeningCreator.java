/*
 * Reads nothing from the parcel and returns the shared KmOpening.NULL on every call, and makes
 * KmOpening arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class KmNullOpeningCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel( final Parcel parcel )
    {
        return KmOpening.NULL;
    }

    @Override
    public final Object[] newArray( final int size )
    {
        return new KmOpening[size];
    }
}
