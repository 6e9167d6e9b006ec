/*
 * Serves as KmAdjustmentDomain.CREATOR, rebuilding each instance through the package-private
 * parcel constructor and making KmAdjustmentDomain arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class KmAdjustmentDomainCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel( final Parcel parcel )
    {
        return new KmAdjustmentDomain( parcel );
    }

    @Override
    public final Object[] newArray( final int size )
    {
        return new KmAdjustmentDomain[size];
    }
}
