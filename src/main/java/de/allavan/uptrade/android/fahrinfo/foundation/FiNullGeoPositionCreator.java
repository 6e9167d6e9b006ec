/*
 * Unparcels to the shared fiGeoPosition.NULL_POSITION without reading the Parcel, so each restored
 * null position is that one instance; arrays are typed fiGeoPosition.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class FiNullGeoPositionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return fiGeoPosition.NULL_POSITION;
    }

    @Override
    public final Object[] newArray(int size) {
        return new fiGeoPosition[size];
    }
}
