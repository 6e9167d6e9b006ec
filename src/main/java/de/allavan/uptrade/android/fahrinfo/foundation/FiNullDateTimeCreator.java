/*
 * Unparcels to the shared fiDateTime.NULL_DATETIME without reading the Parcel, so each restored
 * null date-time is that instance; arrays are typed fiDateTime.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class FiNullDateTimeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return fiDateTime.NULL_DATETIME;
    }

    @Override
    public final Object[] newArray(int size) {
        return new fiDateTime[size];
    }
}
