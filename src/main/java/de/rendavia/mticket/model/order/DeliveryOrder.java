/*
 * Describes how purchased tickets are delivered: an array of TicketPurchase entries, order
 * numbers, a delivery method and an optional email. The no-argument constructor keeps the method
 * "app" and leaves email null; the email constructor switches it to "email". The object crosses
 * Android components as a Parcel, read in the order writeToParcel writes.
 */
package de.rendavia.mticket.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class DeliveryOrder implements Parcelable, Cloneable {
    private TicketPurchase[] tickets;
    private ArrayList<String> order_number;
    private String delivery_method = "app";
    private String email;

    public DeliveryOrder() {
    }

    public DeliveryOrder(String email) {
        delivery_method = "email";
        this.email = email;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up here.
     */
    public final void setTickets(final TicketPurchase[] tickets) {
        this.tickets = tickets;
    }

    // --- Parcel Implementation ----------------------------------------------
    public static final Parcelable.Creator<DeliveryOrder> CREATOR = new DeliveryOrderCreator();

    protected DeliveryOrder(final Parcel in) {
        // createTypedArray uses TicketPurchase.CREATOR and must stay the counterpart of
        // writeTypedArray; a null array comes back as null.
        this.tickets = in.createTypedArray(TicketPurchase.CREATOR);
        this.order_number = in.createStringArrayList();
        this.delivery_method = in.readString();
        this.email = in.readString();
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedArray(this.tickets, flags);
        dest.writeStringList(this.order_number);
        dest.writeString(this.delivery_method);
        dest.writeString(this.email);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
