/*
 * Parcelable creator that rebuilds PaymentRedirect through its package-private Parcel constructor,
 * which is why it sits in the same package.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentRedirectCreator implements Parcelable.Creator<PaymentRedirect> {

    @Override
    public final PaymentRedirect createFromParcel(final Parcel source) {
        return new PaymentRedirect(source);
    }

    @Override
    public final PaymentRedirect[] newArray(final int size) {
        return new PaymentRedirect[size];
    }

}
