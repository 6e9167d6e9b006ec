/*
 * Rebuilds a kmCarsharingStationPoint through its Parcel constructor; newArray returns a
 * null-filled array of the requested length.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class CarsharingStationPointCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel in) {
    return new kmCarsharingStationPoint(in);
  }
  public Object[] newArray(int i) {
    return new kmCarsharingStationPoint[i];
  }
}
