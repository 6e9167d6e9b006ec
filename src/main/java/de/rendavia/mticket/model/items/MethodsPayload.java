/*
 * Wraps a list of payment methods as a PaymentMethodContainer and parcels it as a single list.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MethodsPayload implements PaymentMethodContainer {

    private List<PaymentMethod> methods;

    public MethodsPayload() {
    }

    /**
     * The list is allocated before readList fills it, so methods is non-null after unparcelling
     * even when a null list was written.
     */
    public MethodsPayload(Parcel in) {
        methods = new ArrayList<>();
        in.readList(methods, PaymentMethod.class.getClassLoader());
    }

    @Override
    public final List<PaymentMethod> getMethods() {
        return methods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(methods);
    }

    public static final Creator<MethodsPayload> CREATOR = new MethodsPayloadCreator();
}
