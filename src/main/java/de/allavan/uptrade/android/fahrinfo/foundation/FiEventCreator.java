/*
 * Rebuilds fiEvent objects from a Parcel using the fiEvent(Parcel) constructor, and makes fiEvent
 * arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class FiEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new fiEvent(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new fiEvent[size];
    }
}
