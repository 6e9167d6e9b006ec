/*
 * Rebuilds fiDateTime objects from a Parcel using the fiDateTime(Parcel) constructor, and makes
 * fiDateTime arrays of the requested size for unparceling.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class FiDateTimeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new fiDateTime(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new fiDateTime[size];
    }
}
