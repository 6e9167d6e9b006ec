/*
 * Bundles validation errors, an optional browser redirect, one PaymentMethod and a list of
 * PaymentMethods, and exposes the list as a PaymentMethodContainer. The four fields are parcelled
 * in a fixed order, and the Parcel constructor reads them back in that order.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.PaymentRedirect;
import de.rendavia.mticket.model.correction.ValidationError;

import java.util.ArrayList;
import java.util.List;

public class PaymentOptions implements PaymentMethodContainer {
    
    private List<ValidationError> errors;
    private PaymentRedirect browser;
    private PaymentMethod method;
    private List<PaymentMethod> methods;

    public PaymentOptions() {
    }

    public PaymentOptions(Parcel in) {
        // Both lists are allocated before readList fills them, so errors and methods are non-null
        // after unparcelling even if null was written.
        errors = new ArrayList<>();
        in.readList(errors, ValidationError.class.getClassLoader());
        // readParcelable returns null for a browser or method that was written as null, and
        // hasBrowser then reports false.
        browser = in.readParcelable(PaymentRedirect.class.getClassLoader());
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
        dest.writeParcelable(method, flags);
        dest.writeList(methods);
    }

    public static final Creator<PaymentOptions> CREATOR = new PaymentOptionsCreator();
}
