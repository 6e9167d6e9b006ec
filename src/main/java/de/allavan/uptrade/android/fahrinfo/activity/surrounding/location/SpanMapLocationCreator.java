/*
 * Rebuilds SpanMapLocation objects from a Parcel through its Parcel constructor and allocates
 * typed SpanMapLocation arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.location;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class SpanMapLocationCreator implements Parcelable.Creator<SpanMapLocation> {
	@Override public final SpanMapLocation createFromParcel(Parcel source) { return new SpanMapLocation(source); }
	@Override public final SpanMapLocation[] newArray(int size) { return new SpanMapLocation[size]; }
}
