/*
 * Bundles validation errors, an optional browser redirect, a method id string, one PaymentMethod
 * and a list of PaymentMethods, and exposes the list as a PaymentMethodContainer. Parceling writes
 * errors, browser, method_id, method and methods in that order, and the Parcel constructor must
 * read them back in the same order.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.PaymentRedirect;
import de.rendavia.mticket.model.correction.ValidationError;

import java.util.ArrayList;
import java.util.List;

public class PaymentOptionsWithId implements PaymentMethodContainer {

    private List<ValidationError> errors;
    private PaymentRedirect browser;
    private String method_id;
    private PaymentMethod method;
    private List<PaymentMethod> methods;

    public PaymentOptionsWithId() {
    }

    public PaymentOptionsWithId(Parcel in) {
        // Both lists are allocated before readList fills them, so errors and methods are non-null
        // after unparcelling even if null was written.
        errors = new ArrayList<>();
        in.readList(errors, ValidationError.class.getClassLoader());
        browser = in.readParcelable(PaymentRedirect.class.getClassLoader());
        // method_id sits between browser and method in the parcel. writeToParcel keeps it in the
        // same slot, and moving it on only one side would misread every field after it.
        method_id = in.readString();
        method = in.readParcelable(PaymentMethod.class.getClassLoader());
        methods = new ArrayList<>();
        in.readList(methods, PaymentMethod.class.getClassLoader());
    }

    /**
     * False for both a null list and an empty one.
     */
    public final boolean hasErrors() {
        return errors != null && errors.size() > 0;
    }

    public final List<ValidationError> getErrors() {
        return errors;
    }

    public final boolean hasBrowser() {
        return browser != null;
    }

    public final PaymentRedirect getBrowser() {
        return browser;
    }

    public final String getMethodId() {
        return method_id;
    }

    public final PaymentMethod getMethod() {
        return method;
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
        dest.writeList(errors);
        dest.writeParcelable(browser, flags);
        dest.writeString(method_id);
        dest.writeParcelable(method, flags);
        dest.writeList(methods);
    }

    public static final Creator<PaymentOptionsWithId> CREATOR = new PaymentOptionsWithIdCreator();
}
