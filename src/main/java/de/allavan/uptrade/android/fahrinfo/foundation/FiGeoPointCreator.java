/*
 * Rebuilds fiGeoPoint objects from a Parcel using the fiGeoPoint(Parcel) constructor, and makes
 * fiGeoPoint arrays of the requested size for unparceling.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class FiGeoPointCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new fiGeoPoint(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new fiGeoPoint[size];
    }
}
