package de.rendavia.mticket.model.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for Layout2, using its package-private Parcel constructor.
 */
final class LayoutCreator implements Parcelable.Creator<Layout2> {
    LayoutCreator() {
    }

    @Override
    public final Layout2 createFromParcel(Parcel source) {
        return new Layout2(source);
    }

    @Override
    public final Layout2[] newArray(int size) {
        return new Layout2[size];
    }
}
