/*
 * Rebuilds TicketCredits objects for Android's Parcel mechanism; TicketCredits.CREATOR is an
 * instance, delegating to the Parcel constructor.
 */
package de.rendavia.mticket.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

final class TicketCreditsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new TicketCredits(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TicketCredits[size];
    }
}
