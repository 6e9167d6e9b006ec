/*
 * Parcelable creator that rebuilds an fiVehicleRoute through its Parcel constructor and allocates
 * fiVehicleRoute arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class VehicleRouteCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiVehicleRoute(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiVehicleRoute[size];
    }
}
