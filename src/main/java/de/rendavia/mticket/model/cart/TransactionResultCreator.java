package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds TransactionResult through its protected parcel constructor, reachable from this
 * package.
 */
final class TransactionResultCreator implements Parcelable.Creator<TransactionResult> {
    @Override
    public final TransactionResult createFromParcel(Parcel in) {
        return new TransactionResult(in);
    }

    @Override
    public final TransactionResult[] newArray(int size) {
        return new TransactionResult[size];
    }
}
