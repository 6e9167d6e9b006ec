/*
 * Parcelable creator that rebuilds UpdateStats through its Parcel constructor and allocates typed
 * arrays when unparcelling.
 */
package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateStatsCreator implements Parcelable.Creator<UpdateStats> {
    @Override
    public final UpdateStats[] newArray(int size) {
        return new UpdateStats[size];
    }

    @Override
    public final UpdateStats createFromParcel(Parcel p) {
        return new UpdateStats(p);
    }
}
