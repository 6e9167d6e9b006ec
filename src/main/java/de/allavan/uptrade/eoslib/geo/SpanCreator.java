/*
 * Rebuilds a LocationSpan from a Parcel through its Parcel constructor, and allocates typed arrays
 * for the Android Parcelable framework.
 */
package de.allavan.uptrade.eoslib.geo;

import android.os.Parcel;
import android.os.Parcelable;

final class SpanCreator implements Parcelable.Creator<LocationSpan> {
    @Override
    public final LocationSpan createFromParcel(final Parcel source) {
	return new LocationSpan(source);
    }

    @Override
    public final LocationSpan[] newArray(final int size) {
	return new LocationSpan[size];
    }
}
