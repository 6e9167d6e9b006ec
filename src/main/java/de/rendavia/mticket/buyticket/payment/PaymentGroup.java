/*
 * Named, parcelable list of payment methods, built by PaymentGrouper to show methods in sections.
 * The name starts empty and the String constructor ignores null; addPayment drops null methods.
 */
package de.rendavia.mticket.buyticket.payment;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.items.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

public final class PaymentGroup implements Parcelable {

    private String name = "";
    /**
     * getPayments returns this live list, so changes a caller makes show up in the group.
     */
    private List<PaymentMethod> payments = new ArrayList<PaymentMethod>();

    public PaymentGroup() {
    }

    public PaymentGroup(final String name) {
        if (name != null) {
            this.name = name;
        }
    }

    public final String getName() {
        return name;
    }

    public final List<PaymentMethod> getPayments() {
        return payments;
    }

    public final void addPayment(PaymentMethod aPayment) {
        if (aPayment != null) {
            payments.add(aPayment);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // A flag byte tells whether a list follows: 0x01 means present and 0x00 means null. The
        // Parcel constructor reads the same fields in the same order: name, flag, then list.
        if (this.payments == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(payments);
        }
    }

    protected PaymentGroup(Parcel in) {
        this.name = in.readString();
        if (in.readByte() == 0x01) {
            this.payments = new ArrayList<PaymentMethod>();
            in.readList(this.payments, PaymentMethod.class.getClassLoader());
        } else {
            // A group read back from a parcel without a list returns null from getPayments.
            this.payments = null;
        }
    }

    public static final Parcelable.Creator<PaymentGroup> CREATOR =
            new Parcelable.Creator<PaymentGroup>() {
                public PaymentGroup createFromParcel(Parcel source) {
                    return new PaymentGroup(source);
                }

                public PaymentGroup[] newArray(int size) {
                    return new PaymentGroup[size];
                }
            };
}
