/*
 * Parcelable factory for SurroundingOptions that rebuilds an instance through its Parcel
 * constructor, which reads the count-then-pairs layout written by writeToParcel.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.options;

import android.os.Parcel;
import android.os.Parcelable;

final class SurroundingOptionsCreator implements Parcelable.Creator<SurroundingOptions> {
    @Override
    public final SurroundingOptions createFromParcel(Parcel source) {
        return new SurroundingOptions(source);
    }

    @Override
    public final SurroundingOptions[] newArray(int size) {
        return new SurroundingOptions[size];
    }
}
