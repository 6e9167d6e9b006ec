/*
 * Parcelable creator for kmCarrentalVehicle: createFromParcel delegates to the Parcel constructor
 * and newArray allocates a null-filled array of the given size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class CarrentalVehicleCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new kmCarrentalVehicle(parcel);
  }

  @Override
  public final Object[] newArray(int i) {
    return new kmCarrentalVehicle[i];
  }

}
