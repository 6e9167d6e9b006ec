/*
 * Rebuilds OrderInfo objects for Android's Parcel mechanism; OrderInfo.CREATOR is an instance,
 * delegating to the Parcel constructor.
 */
package de.rendavia.mticket.model.order;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new OrderInfo(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new OrderInfo[size];
    }
}
