/*
 * Parcelable creator for the base Invocation type; it allocates typed arrays but refuses to build
 * instances from a Parcel.
 */
package de.rendavia.mticket.invocationlog;

import android.os.Parcel;
import android.os.Parcelable;

final class InvocationCreator implements Parcelable.Creator<Invocation> {

    @Override
    public final Invocation createFromParcel(final Parcel source) {
        throw new UnsupportedOperationException(); // Cannot create base type from Parcel.
    }

    @Override
    public final Invocation[] newArray(final int size) {
        return new Invocation[size];
    }

}
