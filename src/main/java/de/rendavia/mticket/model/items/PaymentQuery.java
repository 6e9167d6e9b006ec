/*
 * Pairs an id with a query string, extends Response, and parcels both strings with id first. The
 * two-argument constructor builds one directly. The Parcel constructor reads the strings back in
 * write order, and a null string comes back as null.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.Response;

public class PaymentQuery extends Response implements Parcelable {

    private String id;
    private String query;

    public PaymentQuery() {
    }

    public PaymentQuery(String id, String query) {
        this.id = id;
        this.query = query;
    }

    public PaymentQuery(Parcel in) {
        id = in.readString();
        query = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(query);
    }

    public static final Creator<PaymentQuery> CREATOR = new PaymentQueryCreator();

    @SuppressWarnings("unused")
    private static final String TAG = PaymentQuery.class.getSimpleName();
}
