/*
 * Rebuilds fiIntermediateEvents objects from a Parcel using their Parcel constructor, and makes
 * fiIntermediateEvents arrays of the requested size for unparceling.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class FiIntermediateEventsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new fiIntermediateEvents(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new fiIntermediateEvents[size];
    }
}
