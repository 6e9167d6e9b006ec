/*
 * Parcelable creator that rebuilds an fiVehicleEvent through its Parcel constructor and allocates
 * fiVehicleEvent arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class VehicleEventCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new fiVehicleEvent(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new fiVehicleEvent[size];
    }
}
