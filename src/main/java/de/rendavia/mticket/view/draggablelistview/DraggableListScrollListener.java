/*
 * Watches scrolling of a DraggableListView and keeps a drag in step with it. Each onScroll
 * compares the current top and bottom edges of the visible window with the previous call. If
 * either edge moved while the list is dragging an item (draggedItemId not -1), it asks the list to
 * update the dragged item's position. Scroll state is copied into the list's scrollState field. On
 * reaching idle, the list either continues auto-scrolling or completes a pending drop.
 */
package de.rendavia.mticket.view.draggablelistview;

import android.widget.AbsListView;

final class DraggableListScrollListener implements AbsListView.OnScrollListener {
	private DraggableListView listView;
	private int firstVisibleItem;
	private int visibleItemCount;
	private int scrollState;
	private int prevFirstVisibleItem;
	private int prevVisibleItemCount;

	DraggableListScrollListener(DraggableListView listView) {
		this.listView = listView;
		// -1 marks that no onScroll has arrived yet.
		this.prevFirstVisibleItem = -1;
		this.prevVisibleItemCount = -1;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;

		// On the first call the -1 markers take the current values, so neither edge counts as
		// moved.
		this.prevFirstVisibleItem = (this.prevFirstVisibleItem == -1) ? this.firstVisibleItem : this.prevFirstVisibleItem;
		this.prevVisibleItemCount = (this.prevVisibleItemCount == -1) ? this.visibleItemCount : this.prevVisibleItemCount;
		if (this.firstVisibleItem != this.prevFirstVisibleItem && this.listView.dragging && this.listView.draggedItemId != -1L) {
			this.listView.getViewForItemId(this.listView.draggedItemId);
			this.listView.updateDraggedItemPosition();
		}
		// Bottom edge is first plus count: prev 3+5=8, now 3+6=9 updates even though the top
		// stayed. Both checks can fire in one call.
		if ((this.firstVisibleItem + this.visibleItemCount) != (this.prevFirstVisibleItem + this.prevVisibleItemCount) && this.listView.dragging && this.listView.draggedItemId != -1L) {
			this.listView.getViewForItemId(this.listView.draggedItemId);
			this.listView.updateDraggedItemPosition();
		}
		// Saved only after both comparisons, so the next call compares against this one.
		this.prevFirstVisibleItem = this.firstVisibleItem;
		this.prevVisibleItemCount = this.visibleItemCount;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		this.listView.scrollState = scrollState;
		// Once scrolling stops, an active drag continues
		// auto-scrolling; otherwise a pending drop is completed.
		if (this.visibleItemCount > 0) {
			switch (this.scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (this.listView.dragging && this.listView.autoScrollActive) {
						this.listView.continueAutoScroll();
						return;
					} else if (this.listView.dropPending) {
						this.listView.completeDrop();
						return;
					} else {
						return;
					}
				default:
					return;
			}
		}
	}
}
