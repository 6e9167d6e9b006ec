/*
 * Parcelable creator for kmCarstationVehicle: createFromParcel delegates to the Parcel
 * constructor, and newArray allocates a null-filled array of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class CarstationVehicleCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new kmCarstationVehicle(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new kmCarstationVehicle[size];
    }
}
