/*
 * Rebuilds fiContactPoint objects from a Parcel using the fiContactPoint(Parcel) constructor, and
 * makes fiContactPoint arrays of the requested size for unparceling.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class FiContactPointCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new fiContactPoint(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new fiContactPoint[size];
    }
}
