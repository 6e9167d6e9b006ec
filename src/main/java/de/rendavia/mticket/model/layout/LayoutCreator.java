package de.rendavia.mticket.model.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for Layout, using its package-private Parcel constructor.
 */
final class LayoutCreator implements Parcelable.Creator<Layout> {
    LayoutCreator() {
    }

    @Override
    public final Layout createFromParcel(Parcel source) {
        return new Layout(source);
    }

    @Override
    public final Layout[] newArray(int size) {
        return new Layout[size];
    }
}
