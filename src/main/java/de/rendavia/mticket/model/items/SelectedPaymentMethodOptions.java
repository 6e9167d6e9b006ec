/*
 * Holds one selected PaymentMethod alongside a list of methods, and setMethod replaces the
 * selection in place. Parceling writes the selection first and then the list, which is the order
 * the Parcel constructor reads, and SelectedPaymentMethodOptionsCreator rebuilds it.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SelectedPaymentMethodOptions implements PaymentMethodContainer {

    private PaymentMethod method;
    private List<PaymentMethod> methods;

    public SelectedPaymentMethodOptions() {
    }

    public SelectedPaymentMethodOptions(Parcel in) {
        // readParcelable gives null here if no selection was written.
        method = in.readParcelable(PaymentMethod.class.getClassLoader());
        // The list is always allocated before reading, so methods is non-null after unparcelling.
        methods = new ArrayList<>();
        in.readList(methods, PaymentMethod.class.getClassLoader());
    }

    @Override
    public final List<PaymentMethod> getMethods() {
        return methods;
    }

    public final PaymentMethod getMethod() {
        return method;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(method, flags);
        dest.writeList(methods);
    }

    public static final Creator<SelectedPaymentMethodOptions> CREATOR = new SelectedPaymentMethodOptionsCreator();

    public final void setMethod(PaymentMethod payment) {
        method = payment;
    }
}
