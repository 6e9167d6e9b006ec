/*
 * Rebuilds fiFaultReport objects from a Parcel using their Parcel constructor, and makes
 * fiFaultReport arrays of the requested size for unparceling.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

final class FiFaultReportCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new fiFaultReport(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new fiFaultReport[size];
    }
}
