/*
 * Expandable list that stores the expanded or collapsed state of every group together with the
 * standard ListView state. getViewState builds a NoseListParcelable holding one flag per group.
 * onSaveInstanceState delegates to it, so normal state saving also keeps the groups. setViewState
 * and onRestoreInstanceState replay the flags through expandGroup and collapseGroup before handing
 * the wrapped state to the superclass.
 */
package de.allavan.uptrade.eoslib.view.expandable;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list view whose state can be saved and restored.
 * <p>
 * (To save/restore the state of expanded/collapsed items (and their children),
 * you should use {@link #setViewState(Parcelable viewState)} and {@link #getViewState()})
 */
@Deprecated
public class ExpandableNoseListView extends ExpandableListView {

    protected ExpandableNoseListView() {
        super(null);
   }

    public Parcelable getViewState() {
        final ExpandableListAdapter adapter = getExpandableListAdapter();
        // Without an adapter the array is empty, so only the superclass state is kept.
        final boolean[] groupsExpanded = new boolean[adapter == null ? 0 : adapter.getGroupCount()];
        for (int i = 0; i < groupsExpanded.length; i++) {
            groupsExpanded[i] = isGroupExpanded(i);
        }
        return new NoseListParcelable(groupsExpanded, super.onSaveInstanceState());
    }

    public void setViewState(final Parcelable groupStatus) {
        onRestoreInstanceState(groupStatus);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return getViewState();
    }
    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (state != null) {
            if (state instanceof NoseListParcelable) {
                final ExpandableListAdapter adapter = getExpandableListAdapter();
                final NoseListParcelable savedState = (NoseListParcelable) state;
                // With no adapter the count is -1, which no array length can equal, so even an
                // empty saved array is skipped.
                final int count = adapter == null ? -1 : adapter.getGroupCount();
                // The flags are applied only when the group count is unchanged. For example, five
                // saved flags against a list that now has six groups are dropped, but the
                // superclass state is still restored.
                if (savedState.expandedGroups.length == count) {
                    for (int i = 0; i < count; i++) {
                        if (savedState.expandedGroups[i]) {
                            expandGroup(i);
                        } else {
                            collapseGroup(i);
                        }
                    }
                }
                super.onRestoreInstanceState(savedState.superState);
            } else {
                // A state from another source goes straight to the superclass without group
                // handling.
                super.onRestoreInstanceState(state);
            }
        }
    }

    /**
     * Parcelable containing the state of all expandable items in an {@link ExpandableNoseListView}
     */
    static class NoseListParcelable implements Parcelable {
        final boolean[] expandedGroups;
        final Parcelable superState;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // This write order, flags first and then the wrapped state, must match the Parcel
            // constructor.
            dest.writeBooleanArray(expandedGroups);
            dest.writeParcelable(superState, flags);
        }

        public NoseListParcelable(final boolean[] groupsState, final Parcelable superState) {
            expandedGroups = groupsState;
            this.superState = superState;
        }

        public NoseListParcelable(final Parcel source) {
            expandedGroups = source.createBooleanArray();
            // The class loader lets the nested superclass state be found when it is unparcelled.
            superState = source.readParcelable(getClass().getClassLoader());
        }

        public static final Creator<NoseListParcelable> CREATOR = new NoseListParcelableCreator();
    }
}
