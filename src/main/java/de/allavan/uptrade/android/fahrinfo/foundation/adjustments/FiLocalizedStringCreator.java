/*
 * Rebuilds FiLocalizedString objects from a Parcel's string array through the Parcel constructor,
 * and makes FiLocalizedString arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

import android.os.Parcel;
import android.os.Parcelable;

final class FiLocalizedStringCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new FiLocalizedString(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FiLocalizedString[size];
    }
}
