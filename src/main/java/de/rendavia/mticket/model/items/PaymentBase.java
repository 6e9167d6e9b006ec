/*
 * Abstract parcelable base holding a single type string, which its protected Parcel constructor
 * reads back from the one slot that writeToParcel writes.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class PaymentBase implements Parcelable {

    private String type;

    public PaymentBase() {
    }

    protected PaymentBase(Parcel in) {
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }
}
