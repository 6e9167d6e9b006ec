/*
 * Rebuilds a fiKmEcRoute through its Parcel constructor; newArray returns a null-filled
 * fiKmEcRoute array of the requested length.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class EcRouteCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        return new fiKmEcRoute(in);
    }

    @Override
    public Object[] newArray(int i) {
        return new fiKmEcRoute[i];
    }
}
