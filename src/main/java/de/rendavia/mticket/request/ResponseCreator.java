/*
 * Parcelable creator that rebuilds RequestResponse objects through its package-private Parcel
 * constructor and allocates arrays of them.
 */
package de.rendavia.mticket.request;

import android.os.Parcel;
import android.os.Parcelable;

final class ResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new RequestResponse(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new RequestResponse[i];
    }
}
