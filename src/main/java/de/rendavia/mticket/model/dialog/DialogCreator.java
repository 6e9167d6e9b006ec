package de.rendavia.mticket.model.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for Dialog2, handing the parcel to Dialog2(Parcel).
 */
final class DialogCreator implements Parcelable.Creator<Dialog2> {
    DialogCreator() {
    }

    @Override
    public final Dialog2 createFromParcel(Parcel source) {
        return new Dialog2(source);
    }

    @Override
    public final Dialog2[] newArray(int size) {
        return new Dialog2[size];
    }
}
