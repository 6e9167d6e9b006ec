/*
 * Rebuilds ActivityResult objects from a Parcel and allocates typed arrays for them, serving as
 * ActivityResult.CREATOR.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

final class ActivityResultCreator implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(final Parcel in) {
        return new ActivityResult(in);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new ActivityResult[size];
    }
}
