/*
 * Parcelable creator for kmBikeVehicle that hands the Parcel to the kmBikeVehicle constructor and
 * builds null-filled arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class BikeVehicleCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    return new kmBikeVehicle(in);
  }

  @Override
  public final Object[] newArray(int i) {
    return new kmBikeVehicle[i];
  }
}
