/*
 * Carries an id plus two string maps, one for payment method data and one for browser parameters,
 * extends Response, and can be parcelled in that order. getDoneUrl looks up the "done_url" entry
 * of the payment method map and parses it into a Uri.
 */
package de.rendavia.mticket.model.items;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.Response;

import java.util.HashMap;
import java.util.Map;

public class PaymentRedirect extends Response implements Parcelable {

    private String id;
    private Map<String, String> payment_method;
    private Map<String, String> browser_parameters;

    public PaymentRedirect() {
    }

    public PaymentRedirect(String id) {
        // Delegates with a null map, so getDoneUrl on such an object returns null.
        this(id, null);
    }

    public PaymentRedirect(String id, Map<String, String> payment_method) {
        this.id = id;
        this.payment_method = payment_method;
        this.browser_parameters = null;
    }

    public PaymentRedirect(Parcel in) {
        id = in.readString();
        // Both maps are created before readMap fills them, so they are non-null after unparcelling
        // even when null was written.
        payment_method = new HashMap<>();
        in.readMap(payment_method, getClass().getClassLoader());
        browser_parameters = new HashMap<>();
        in.readMap(browser_parameters, getClass().getClassLoader());
    }

    public final Uri getDoneUrl() {
        if (payment_method == null) {
            return null;
        }
        String doneUrl = payment_method.get("done_url");
        // Uri.parse does not validate its input, so any string stored under done_url becomes a
        // Uri. A map without that key yields null.
        return doneUrl == null ? null : Uri.parse(doneUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeMap(payment_method);
        dest.writeMap(browser_parameters);
    }

    public static final Creator<PaymentRedirect> CREATOR = new PaymentRedirectCreator();

    @SuppressWarnings("unused")
    private static final String TAG = PaymentRedirect.class.getSimpleName();
}
