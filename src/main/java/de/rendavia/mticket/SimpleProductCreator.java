/*
 * Rebuilds TickeosLibrarySimpleProduct objects through its Parcel constructor and allocates typed
 * arrays for them, serving as its CREATOR.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

final class SimpleProductCreator implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(final Parcel in) {
        return new TickeosLibrarySimpleProduct(in);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new TickeosLibrarySimpleProduct[size];
    }
}
