/*
 * Lets Android rebuild Favorite values and typed arrays from a Parcel; newArray only allocates,
 * leaving each slot null until filled.
 */
package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for Favorite; rebuilds items through Favorite(Parcel).
 */
final class FavoriteCreator implements Parcelable.Creator<Favorite> {

    @Override
    public Favorite createFromParcel(Parcel source) {
        return new Favorite(source);
    }

    @Override
    public Favorite[] newArray(int size) {
        return new Favorite[size];
    }
}
