/*
 * Factory that Android's Parcelable machinery uses to rebuild Location2 through its protected
 * Parcel constructor and to allocate Location2 arrays.
 */
package de.rendavia.mticket.model.location;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationCreator implements Parcelable.Creator<Location2> {
    LocationCreator() {
    }

    @Override
    public final Location2 createFromParcel(Parcel source) {
        return new Location2(source);
    }

    @Override
    public final Location2[] newArray(int size) {
        return new Location2[size];
    }
}
