/*
 * Rebuilds TicketPurchase objects for Android's Parcel mechanism; TicketPurchase.CREATOR is an
 * instance, delegating to the Parcel constructor.
 */
package de.rendavia.mticket.model.order;

import android.os.Parcel;
import android.os.Parcelable;

final class TicketPurchaseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new TicketPurchase(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TicketPurchase[size];
    }
}
