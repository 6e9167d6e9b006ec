/*
 * Pairs a purchase id with a customer code, set by the two-string constructor or rebuilt from a
 * Parcel; DeliveryOrder carries arrays of these.
 */
package de.rendavia.mticket.model.order;

import android.os.Parcel;
import android.os.Parcelable;

public final class TicketPurchase implements Parcelable {

    private String purchase_id;
    private String customer_code;

    public TicketPurchase(final String purchaseId, final String customerCode) {
        purchase_id = purchaseId;
        customer_code = customerCode;
    }

    // --- Parcel Implementation ----------------------------------------------
    public TicketPurchase(final Parcel in) {
        // Reads the purchase id before the customer code, the order writeToParcel writes them in;
        // both strings may be null.
        this.purchase_id = in.readString();
        this.customer_code = in.readString();
    }

    public static final Parcelable.Creator<TicketPurchase> CREATOR = new TicketPurchaseCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.purchase_id);
        dest.writeString(this.customer_code);
    }
}
