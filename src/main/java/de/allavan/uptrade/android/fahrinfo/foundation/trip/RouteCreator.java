/*
 * Rebuilds a fiKmC2gRoute through its Parcel constructor; newArray returns a null-filled
 * fiKmC2gRoute array of the requested length.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class RouteCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        return new fiKmC2gRoute(in);
    }

    @Override
    public Object[] newArray(int i) {
        return new fiKmC2gRoute[i];
    }
}
