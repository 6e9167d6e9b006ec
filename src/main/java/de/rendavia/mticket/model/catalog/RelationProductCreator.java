/*
 * Serves as BaseRelationProduct.CREATOR, rebuilding relation products from a Parcel.
 */
package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;

final class RelationProductCreator implements Parcelable.Creator<BaseRelationProduct> {
    @Override
    public BaseRelationProduct createFromParcel(Parcel in) {
        // Reads the nested product, then the layout blocks, then the errors; blocksBound starts
        // false again.
        return new BaseRelationProduct(in);
    }

    @Override
    public BaseRelationProduct[] newArray(int size) {
        return new BaseRelationProduct[size];
    }
}
