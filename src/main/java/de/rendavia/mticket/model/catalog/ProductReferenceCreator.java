/*
 * Serves as ProductReference.CREATOR, rebuilding references from a Parcel and allocating arrays of
 * them.
 */
package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductReferenceCreator implements Parcelable.Creator<ProductReference> {
    @Override
    public ProductReference createFromParcel(Parcel in) {
        // Reads ref, then path, in the order writeToParcel writes them.
        return new ProductReference(in);
    }

    @Override
    public ProductReference[] newArray(int size) {
        return new ProductReference[size];
    }
}
