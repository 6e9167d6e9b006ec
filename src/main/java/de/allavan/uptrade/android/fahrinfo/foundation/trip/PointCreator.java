/*
 * Creator for kmPoint that can only size arrays; createFromParcel always throws
 * UnsupportedOperationException, so no kmPoint is rebuilt through it.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class PointCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] newArray(int i) {
        return new kmPoint[i];
    }

}
