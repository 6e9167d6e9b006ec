/*
 * Parcelable creator for kmCarsharingVehicle: createFromParcel delegates to the Parcel
 * constructor, and newArray allocates a null-filled array of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class CarsharingVehicleCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new kmCarsharingVehicle(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new kmCarsharingVehicle[i];
    }

}
