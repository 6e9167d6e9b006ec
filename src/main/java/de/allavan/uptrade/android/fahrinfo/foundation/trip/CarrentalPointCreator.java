/*
 * Rebuilds a kmCarrentalPoint from a Parcel through its Parcel constructor; newArray returns a
 * null-filled array of that length.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class CarrentalPointCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel in) {
    return new kmCarrentalPoint(in);
  }
  public Object[] newArray(int i) {
    return new kmCarrentalPoint[i];
  }
}
