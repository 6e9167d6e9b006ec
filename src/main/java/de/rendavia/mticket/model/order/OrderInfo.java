/*
 * Holds one order entry: a message, a URL, an ordering string and a list of product strings.
 * Receipts keeps a list of these, and it travels as a Parcel.
 */
package de.rendavia.mticket.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderInfo implements Parcelable, Cloneable {

    private String message;
    private String url;
    private String ordering;
    private ArrayList<String> order_products;

    public OrderInfo() {
        // no-op
    }

    public final String getMessage() {
        return message;
    }

    public final String getUrl() {
        return url;
    }

    // --- Parcel Implementation ----------------------------------------------
    public static final Parcelable.Creator<OrderInfo> CREATOR = new OrderInfoCreator();

    protected OrderInfo(Parcel in) {
        // Reads message, url, ordering, then the product list, the order writeToParcel writes;
        // swapping two strings would silently put each value into the wrong field with no error.
        this.message = in.readString();
        this.url = in.readString();
        this.ordering = in.readString();
        this.order_products = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeString(this.url);
        dest.writeString(this.ordering);
        dest.writeStringList(this.order_products);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
