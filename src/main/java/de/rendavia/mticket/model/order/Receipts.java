/*
 * Wraps a list of OrderInfo entries. getReceipt passes the field through ListUtils.nullToEmpty,
 * and the Parcel round trip uses the ParcelUtils list helpers.
 */
package de.rendavia.mticket.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils;
import app.storage.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

public class Receipts implements Parcelable, Cloneable {

    private ArrayList<OrderInfo> receipt;

    public Receipts() {
        // no-op
    }

    public final List<OrderInfo> getReceipt() {
        return ListUtils.nullToEmpty(receipt);
    }

    // --- Parcel Implementation ----------------------------------------------
    public static final Parcelable.Creator<Receipts> CREATOR = new ReceiptsCreator();

    protected Receipts(Parcel in) {
        // OrderInfo's class loader goes to the reader so the OrderInfo objects can be resolved;
        // readParcelableList must stay the counterpart of writeParcelableList in writeToParcel.
        this.receipt = ParcelUtils.readParcelableList(in, OrderInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelableList(dest, this.receipt, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
