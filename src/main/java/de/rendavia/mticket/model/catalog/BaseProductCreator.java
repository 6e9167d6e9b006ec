/*
 * Serves as BaseProduct.CREATOR, rebuilding BaseProduct objects from a Parcel for Android's
 * Parcelable mechanism.
 */
package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseProductCreator implements Parcelable.Creator<BaseProduct> {
    @Override
    public BaseProduct createFromParcel(Parcel in) {
        // The constructor reads fields in the order writeToParcel writes them.
        return new BaseProduct(in);
    }

    @Override
    public BaseProduct[] newArray(int size) {
        return new BaseProduct[size];
    }
}
