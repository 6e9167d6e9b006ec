/*
 * Parcelable creator that rebuilds a ProductIdentCode from a Parcel and allocates ProductIdentCode
 * arrays.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductIdentCodeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel source) {
        return new ProductIdentCode(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new ProductIdentCode[size];
    }
}
