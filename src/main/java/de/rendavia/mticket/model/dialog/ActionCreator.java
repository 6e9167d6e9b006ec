/*
 * Factory that Android's Parcelable machinery uses to rebuild Action objects through
 * Action(Parcel) and to allocate Action arrays of a given size.
 */
package de.rendavia.mticket.model.dialog;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionCreator implements Parcelable.Creator<Action> {
    ActionCreator() {
    }

    @Override
    public final Action createFromParcel(Parcel source) {
        return new Action(source);
    }

    @Override
    public final Action[] newArray(int size) {
        return new Action[size];
    }
}
