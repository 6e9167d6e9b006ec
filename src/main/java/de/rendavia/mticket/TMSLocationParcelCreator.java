/*
 * Parcelable creator that rebuilds a TMSLocationParcel from a Parcel and allocates
 * TMSLocationParcel arrays.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

final class TMSLocationParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel source) {
        return new TMSLocationParcel(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new TMSLocationParcel[size];
    }
}
