/*
 * Lets Android rebuild ProductGroup objects: createFromParcel calls ProductGroup's protected
 * parcel constructor, and newArray allocates typed arrays.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductGroupCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new ProductGroup(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProductGroup[size];
    }
}
