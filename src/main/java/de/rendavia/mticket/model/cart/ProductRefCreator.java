/*
 * Lets Android rebuild ProductRef objects: createFromParcel calls ProductRef's protected parcel
 * constructor, which reads the product id, and newArray allocates typed arrays.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductRefCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new ProductRef(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProductRef[size];
    }
}
