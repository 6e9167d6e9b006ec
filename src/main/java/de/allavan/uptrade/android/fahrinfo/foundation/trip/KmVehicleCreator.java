package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads nothing from the parcel and returns the shared kmVehicle.NULL_VEHICLE on every call, and
 * makes kmVehicle arrays of the requested size.
 */
final class KmVehicleCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel( final Parcel parcel )
    {
        return kmVehicle.NULL_VEHICLE;
    }

    @Override
    public final Object[] newArray( final int size)
    {
        return new kmVehicle[size];
    }
}
