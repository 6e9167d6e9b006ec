/*
 * Rebuilds LayoutBlocks objects from a Parcel through its package-private Parcel constructor, and
 * makes LayoutBlocks arrays of the requested size.
 */
package de.rendavia.mticket.model.response;

import android.os.Parcel;
import android.os.Parcelable;

final class LayoutBlocksCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new LayoutBlocks(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LayoutBlocks[size];
    }
}
