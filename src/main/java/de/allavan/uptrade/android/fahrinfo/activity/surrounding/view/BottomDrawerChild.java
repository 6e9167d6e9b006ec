package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

/**
 * Drawer views of a {@link BottomDrawerLayout} implement this interface
 * to be notified of changes of the drawer.
 */
public interface BottomDrawerChild {

	/**
	 * Called with the drawer layout this view was added to
	 *
	 * @param parent Drawer layout
	 */
	void setDrawerLayout(BottomDrawerLayout parent);

	/**
	 * Indicates the minimum (expanded) height of the view
	 *
	 * @return Minimum height in pixels
	 */
	int getMinHeight();

	/**
	 * Called when the drawer starts collapsing.
	 */
	void onDrawerCollapsed();

	/**
	 * Called when the drawer has settled to a given position.
	 */
	void onDrawerSettled();

}
