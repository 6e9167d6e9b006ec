/*
 * Rebuilds fiDepartureArea objects from a Parcel using their Parcel constructor, and makes
 * fiDepartureArea arrays of the requested size for unparceling.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class FiDepartureAreaCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new fiDepartureArea(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new fiDepartureArea[size];
    }
}
