/*
 * Unparcelling returns the shared MapItem.NULL_ITEM instance without reading the Parcel, and
 * arrays are typed as MapItem.NullMapItem.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class NullMapItemCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) { return MapItem.NULL_ITEM; }
	public final Object[] newArray(int size) { return new MapItem.NullMapItem[size]; }
}
