/*
 * Parcelable creator that rebuilds FormData through its Parcel constructor and allocates typed
 * arrays.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FormDataCreator implements Parcelable.Creator<FormData> {

    @Override
    public final FormData createFromParcel(final Parcel source) {
        return new FormData(source);
    }

    @Override
    public final FormData[] newArray(final int size) {
        return new FormData[size];
    }

}
