/*
 * Rebuilds Checkout objects from a Parcel through Checkout's Parcel constructor, and sizes
 * Checkout arrays for the Parcelable framework.
 */
package de.rendavia.mticket.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

final class CheckoutCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new Checkout(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Checkout[size];
    }
}
