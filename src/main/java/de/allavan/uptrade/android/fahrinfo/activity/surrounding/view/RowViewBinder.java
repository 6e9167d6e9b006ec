package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the view an {@link ExpandViewManager} shows for the data it accepts.
 *
 * @param <T> type of the data shown
 */
public interface RowViewBinder<T> {

	/**
	 * Whether this binder can show the given data.
	 */
	boolean matches(T data);

	/**
	 * Builds (or refills) the view for the data, to be put into the given container.
	 */
	View createView(Object data, ViewGroup container);

	/**
	 * Height in pixels of the part of the view that always stays visible, or 0.
	 */
	int getVisibleHeight();

	/**
	 * Called when the view is no longer shown; the binder drops what it kept for the data.
	 */
	void recycle();

	/**
	 * Called when the binder is added to a manager.
	 */
	void setListener(ExpandViewManager<T> manager);
}
