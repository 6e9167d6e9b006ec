/*
 * Rebuilds MapItem objects from a Parcel through the MapItem Parcel constructor and allocates
 * MapItem arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class MapItemCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) { return new MapItem(source); }
	public final Object[] newArray(int size) { return new MapItem[size]; }
}
