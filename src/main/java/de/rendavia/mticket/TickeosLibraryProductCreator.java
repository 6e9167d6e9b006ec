/*
 * Parcelable creator that rebuilds TickeosLibraryProduct objects from a Parcel and allocates typed
 * arrays of them for unparceling.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

final class TickeosLibraryProductCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new TickeosLibraryProduct(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TickeosLibraryProduct[size];
    }
}
