/*
 * Rebuilds a kmBikeStationPoint by passing the Parcel to its constructor; newArray gives a
 * null-filled array of the requested length.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class BikeStationPointCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel in) {
    return new kmBikeStationPoint(in);
  }
  public Object[] newArray(int i) {
    return new kmBikeStationPoint[i];
  }
}
