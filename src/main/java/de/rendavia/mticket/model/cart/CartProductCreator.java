/*
 * Lets Android rebuild CartProduct objects: createFromParcel calls CartProduct's protected parcel
 * constructor, and newArray allocates typed arrays.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

final class CartProductCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new CartProduct(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CartProduct[size];
    }
}
