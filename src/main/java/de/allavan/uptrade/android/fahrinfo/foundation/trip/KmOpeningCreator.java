/*
 * Serves as KmOpening.CREATOR, rebuilding each entry through its parcel constructor and making
 * KmOpening arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class KmOpeningCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel( final Parcel parcel )
    {
        return new KmOpening( parcel );
    }

    @Override
    public final Object[] newArray( final int size )
    {
        return new KmOpening[size];
    }
}
