package de.allavan.uptrade.eoslib.view.expandable;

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

    /**
     * Stores one expanded flag per group, in group order, together with the superclass state.
     */
    public Parcelable getViewState() {
        final ExpandableListAdapter adapter = getExpandableListAdapter();
        final boolean[] groupsExpanded = new boolean[adapter == null ? 0 : adapter.getGroupCount()];
        for (int i = 0; i < groupsExpanded.length; i++) {
            groupsExpanded[i] = isGroupExpanded(i);
        }
        return new ExpandableNoseListView$NoseListParcelable(groupsExpanded, super.onSaveInstanceState());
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
        // Null is ignored; a state of any other type goes to the superclass unchanged.
        if (state != null) {
            if (state instanceof ExpandableNoseListView$NoseListParcelable) {
                final ExpandableListAdapter adapter = getExpandableListAdapter();
                final ExpandableNoseListView$NoseListParcelable parcable = (ExpandableNoseListView$NoseListParcelable) state;
                final int count = adapter == null ? -1 : adapter.getGroupCount();
                // Flags are applied only when the group count still matches; the superclass state
                // is restored either way.
                if (parcable.expandedGroups.length == count) {
                    for (int i = 0; i < count; i++) {
                        if (parcable.expandedGroups[i]) {
                            expandGroup(i);
                        } else {
                            collapseGroup(i);
                        }
                    }
                }
                super.onRestoreInstanceState(parcable.superState);
            } else {
                super.onRestoreInstanceState(state);
            }
        }
    }
}
