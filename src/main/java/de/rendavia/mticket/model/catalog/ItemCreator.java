package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that rebuilds PersonalTopSeller objects from a Parcel and allocates arrays of
 * them.
 */
final class ItemCreator implements Parcelable.Creator<PersonalTopSeller> {

    @Override
    public PersonalTopSeller createFromParcel(Parcel source) {
        return new PersonalTopSeller(source);
    }

    @Override
    public PersonalTopSeller[] newArray(int size) {
        // The array holds only nulls; the caller fills each slot.
        return new PersonalTopSeller[size];
    }
}
