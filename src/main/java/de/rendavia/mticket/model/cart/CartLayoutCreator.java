/*
 * Lets Android rebuild CartLayout objects: createFromParcel calls CartLayout's protected parcel
 * constructor, and newArray allocates typed arrays.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

final class CartLayoutCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new CartLayout(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CartLayout[size];
    }
}
