/*
 * Factory that Android's Parcelable machinery uses to rebuild Product through Product(Parcel) and
 * to allocate Product arrays of a given size.
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductCreator implements Parcelable.Creator<Product> {
    ProductCreator() {
    }

    @Override
    public final Product createFromParcel(Parcel source) {
        return new Product(source);
    }

    @Override
    public final Product[] newArray(int size) {
        return new Product[size];
    }
}
