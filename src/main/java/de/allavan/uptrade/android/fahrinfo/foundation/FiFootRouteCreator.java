/*
 * Rebuilds fiFootRoute objects from a Parcel using their Parcel constructor, and makes fiFootRoute
 * arrays of the requested size for unparceling.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class FiFootRouteCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new fiFootRoute(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new fiFootRoute[size];
    }
}
