/*
 * Parcelable creator that rebuilds ProductData through its package-private Parcel constructor and
 * allocates typed arrays.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductDataCreator implements Parcelable.Creator<ProductData> {

    @Override
    public final ProductData createFromParcel(final Parcel source) {
        return new ProductData(source);
    }

    @Override
    public final ProductData[] newArray(final int size) {
        return new ProductData[size];
    }

}
