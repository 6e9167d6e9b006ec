/*
 * Rebuilds TicketResource objects for Android's Parcel mechanism; TicketResource.CREATOR is an
 * instance, delegating to the Parcel constructor.
 */
package de.rendavia.mticket.model.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class TicketResourceCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new TicketResource(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TicketResource[size];
    }
}
