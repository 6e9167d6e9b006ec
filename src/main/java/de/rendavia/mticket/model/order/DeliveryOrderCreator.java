/*
 * Rebuilds DeliveryOrder objects for Android's Parcel mechanism; DeliveryOrder.CREATOR is an
 * instance, and it delegates to the Parcel constructor.
 */
package de.rendavia.mticket.model.order;

import android.os.Parcel;
import android.os.Parcelable;

final class DeliveryOrderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new DeliveryOrder(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DeliveryOrder[size];
    }
}
