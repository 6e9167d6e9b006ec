/*
 * Rebuilds PosMapLocation objects from a Parcel through its Parcel constructor and allocates typed
 * PosMapLocation arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.location;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class PosMapLocationCreator implements Parcelable.Creator<PosMapLocation> {
	@Override public final PosMapLocation createFromParcel(Parcel source) { return new PosMapLocation(source); }
	@Override public final PosMapLocation[] newArray(int size) { return new PosMapLocation[size]; }
}
