/*
 * Lets Android rebuild Transaction objects by passing the Parcel to Transaction's constructor, and
 * allocates typed Transaction arrays.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

final class TransactionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new Transaction(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Transaction[size];
    }
}
