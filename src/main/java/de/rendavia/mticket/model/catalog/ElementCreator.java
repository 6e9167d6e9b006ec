package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that rebuilds LayoutField objects from a Parcel and allocates arrays of them.
 */
final class ElementCreator implements Parcelable.Creator<LayoutField> {
    @Override
    public LayoutField createFromParcel(Parcel in) {
        return new LayoutField(in, (byte) 0);
    }

    @Override
    public LayoutField[] newArray(int size) {
        // The array holds only nulls; the caller fills each slot.
        return new LayoutField[size];
    }
}
