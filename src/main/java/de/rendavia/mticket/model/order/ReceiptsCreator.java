package de.rendavia.mticket.model.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Receipts through its protected parcel constructor, reachable from this package.
 */
final class ReceiptsCreator implements Parcelable.Creator<Receipts> {
    @Override
    public final Receipts createFromParcel(Parcel source) {
        return new Receipts(source);
    }

    @Override
    public final Receipts[] newArray(int size) {
        return new Receipts[size];
    }
}
