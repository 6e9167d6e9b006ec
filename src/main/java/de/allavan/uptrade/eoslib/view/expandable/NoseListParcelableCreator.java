/*
 * Parcelable.Creator for the list view's saved state. It rebuilds NoseListParcelable objects from
 * a Parcel through their Parcel constructor and allocates arrays of them.
 */
package de.allavan.uptrade.eoslib.view.expandable;

import android.os.Parcel;
import android.os.Parcelable;

final class NoseListParcelableCreator implements Parcelable.Creator<ExpandableNoseListView.NoseListParcelable> {
    @Override
    public final ExpandableNoseListView.NoseListParcelable createFromParcel(final Parcel source) {
	return new ExpandableNoseListView.NoseListParcelable(source);
    }

    @Override
    public final ExpandableNoseListView.NoseListParcelable[] newArray(final int size) {
	return new ExpandableNoseListView.NoseListParcelable[size];
    }
}
