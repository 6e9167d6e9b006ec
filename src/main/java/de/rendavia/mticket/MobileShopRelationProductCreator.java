/*
 * Parcelable creator that rebuilds TICKeosMobileShopRelationProduct instances from a parcel and
 * allocates typed arrays of them for unparcelling.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

final class MobileShopRelationProductCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new TICKeosMobileShopRelationProduct(parcel);
    }

    public final Object[] newArray(int size) {
        return new TICKeosMobileShopRelationProduct[size];
    }
}
