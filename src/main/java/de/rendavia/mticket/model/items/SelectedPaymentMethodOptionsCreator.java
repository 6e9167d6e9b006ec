/*
 * Rebuilds SelectedPaymentMethodOptions objects from a Parcel through its Parcel constructor, and
 * makes SelectedPaymentMethodOptions arrays of the requested size.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcel;
import android.os.Parcelable;

final class SelectedPaymentMethodOptionsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new SelectedPaymentMethodOptions(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SelectedPaymentMethodOptions[size];
    }
}
