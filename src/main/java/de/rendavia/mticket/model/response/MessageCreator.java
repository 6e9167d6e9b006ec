/*
 * Rebuilds MessageResponse objects through its package-private Parcel constructor, which forwards
 * to the private one, and makes MessageResponse arrays of the requested size.
 */
package de.rendavia.mticket.model.response;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new MessageResponse(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MessageResponse[size];
    }
}
