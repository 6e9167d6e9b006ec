/*
 * Rebuilds FieldKey instances from parcels through the parceling constructor and allocates typed
 * arrays, serving as FieldKey.CREATOR.
 */
package de.rendavia.mticket.view;

import android.os.Parcel;
import android.os.Parcelable;

final class FieldKeyCreator implements Parcelable.Creator {

    @Override
    public final FieldKey createFromParcel(Parcel in) {
        return new FieldKey(in);
    }

    @Override
    public final FieldKey[] newArray(int size) {
        return new FieldKey[size];
    }
}
