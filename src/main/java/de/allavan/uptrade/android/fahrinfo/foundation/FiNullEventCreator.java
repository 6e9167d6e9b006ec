package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels to the shared NULL_EVENT without reading; its arrays are typed fiNullEvent.
 */
final class FiNullEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return fiEvent.NULL_EVENT;
    }

    @Override
    public final Object[] newArray(int size) {
        return new fiNullEvent[size];
    }
}
