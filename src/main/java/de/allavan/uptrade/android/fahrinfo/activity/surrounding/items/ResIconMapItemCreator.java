/*
 * Rebuilds ResIconMapItem objects from a Parcel through its Parcel constructor and allocates
 * ResIconMapItem arrays of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class ResIconMapItemCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) { return new ResIconMapItem(source); }
	public final Object[] newArray(int size) { return new ResIconMapItem[size]; }
}
