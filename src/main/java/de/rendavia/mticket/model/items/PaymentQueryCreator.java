/*
 * Rebuilds PaymentQuery objects from a Parcel through its Parcel constructor, and makes
 * PaymentQuery arrays of the requested size.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentQueryCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new PaymentQuery(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PaymentQuery[size];
    }
}
