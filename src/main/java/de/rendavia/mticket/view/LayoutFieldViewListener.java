package de.rendavia.mticket.view;

/**
 * Interface to be implemented by observers who are interested in changes to
 * <code>LayoutFieldViews</code>.
 *
 */
public interface LayoutFieldViewListener {

	/**
	 * Called with the view that has changed.
	 *
	 * @param v
	 *            Original <code>LayoutFieldView</code> that initiated the
	 *            change
	 */
	void onFieldChanged(LayoutFieldView v);

}
