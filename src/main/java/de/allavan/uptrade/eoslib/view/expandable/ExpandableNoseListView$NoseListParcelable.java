package de.allavan.uptrade.eoslib.view.expandable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable containing the state of all expandable items in an {@link ExpandableNoseListView}
 */
class ExpandableNoseListView$NoseListParcelable implements Parcelable {
    /**
     * Written and read in the same order: flags first, then superState.
     */
    final boolean[] expandedGroups;
    final Parcelable superState;

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
	dest.writeBooleanArray(expandedGroups);
	dest.writeParcelable(superState, flags);
    }

    public ExpandableNoseListView$NoseListParcelable(final boolean[] groupsState, final Parcelable superState) {
	expandedGroups = groupsState;
	this.superState = superState;
    }

    public ExpandableNoseListView$NoseListParcelable(final Parcel source) {
	expandedGroups = source.createBooleanArray();
	// This class's loader is used so the nested superclass state can be rebuilt.
	superState = source.readParcelable(getClass().getClassLoader());
    }

    public static final Creator<ExpandableNoseListView$NoseListParcelable> CREATOR = new NoseListParcelableCreator();
}
