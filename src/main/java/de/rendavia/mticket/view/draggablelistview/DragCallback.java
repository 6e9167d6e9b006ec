/*
 * Callbacks for a dragged item's view moving to a position or changing active state.
 */
package de.rendavia.mticket.view.draggablelistview;

import android.view.View;

public interface DragCallback {
	void onItemMoved(final View view, final int position);

	void onItemActiveChanged(final View view, final boolean active);
}
