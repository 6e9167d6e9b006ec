/*
 * A no-argument callback, onDragEnd, invoked when a drag ends.
 */
package de.rendavia.mticket.view.draggablelistview;

public interface DragEndListener {
	void onDragEnd();
}
