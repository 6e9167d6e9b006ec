package de.rendavia.mticket.model.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for Dialog, handing the parcel to Dialog(Parcel).
 */
final class DialogCreator implements Parcelable.Creator<Dialog> {
    DialogCreator() {
    }

    @Override
    public final Dialog createFromParcel(Parcel source) {
        return new Dialog(source);
    }

    @Override
    public final Dialog[] newArray(int size) {
        return new Dialog[size];
    }
}
