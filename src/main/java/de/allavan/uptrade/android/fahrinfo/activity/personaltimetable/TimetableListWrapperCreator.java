/*
 * Parcelable creator that rebuilds a TimetableListWrapper from a parcel through its Parcel
 * constructor and supplies typed arrays for unparcelling.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.os.Parcel;
import android.os.Parcelable;

final class TimetableListWrapperCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        return new TimetableListWrapper(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new TimetableListWrapper[size];
    }
}
