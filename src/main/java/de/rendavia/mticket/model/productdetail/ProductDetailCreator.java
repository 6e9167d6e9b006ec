/*
 * Factory that Android's Parcelable machinery uses to rebuild ProductDetail objects through the
 * ProductDetail(Parcel) constructor and to allocate ProductDetail arrays of a given size.
 */
package de.rendavia.mticket.model.productdetail;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductDetailCreator implements Parcelable.Creator<ProductDetail> {
    ProductDetailCreator() {
    }

    @Override
    public final ProductDetail createFromParcel(Parcel source) {
        return new ProductDetail(source);
    }

    @Override
    public final ProductDetail[] newArray(int size) {
        return new ProductDetail[size];
    }
}
