/*
 * Rebuilds fiGeoPath objects from a Parcel using the fiGeoPath(Parcel) constructor, and makes
 * fiGeoPath arrays of the requested size for unparceling.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class FiGeoPathCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new fiGeoPath(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new fiGeoPath[size];
    }
}
