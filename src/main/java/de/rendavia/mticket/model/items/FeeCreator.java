/*
 * Rebuilds Fee objects from a Parcel through Fee's Parcel constructor, and makes Fee arrays of the
 * requested size for the Parcelable framework.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcel;
import android.os.Parcelable;

final class FeeCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new Fee(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Fee[size];
    }
}
