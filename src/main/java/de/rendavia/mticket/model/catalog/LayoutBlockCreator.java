/*
 * Parcelable.Creator that rebuilds LayoutBlock objects from a Parcel and allocates arrays of them.
 */
package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;

final class LayoutBlockCreator implements Parcelable.Creator<LayoutBlock> {
    @Override
    public LayoutBlock createFromParcel(Parcel in) {
        return new LayoutBlock(in, (byte) 0);
    }

    @Override
    public LayoutBlock[] newArray(int size) {
        // The array holds only nulls; the caller fills each slot.
        return new LayoutBlock[size];
    }
}
