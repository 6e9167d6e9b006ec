/*
 * Parcelable creator for KmOpeningPart that reads nothing from the Parcel and returns the shared
 * KmOpeningPart.NULL for every entry.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class OpeningPartCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new KmOpeningPart[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return KmOpeningPart.NULL;
    }
}
