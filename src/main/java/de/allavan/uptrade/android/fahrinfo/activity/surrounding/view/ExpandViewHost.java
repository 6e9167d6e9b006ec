package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Implemented by the drawer content view; ExpandViewManager puts its binders' views into the
 * container and calls setExpandViewManager on attach.
 */
public interface ExpandViewHost {

	void setTitle(String title);

	void setSubTitle(String subTitle);

	/**
	 * Retrieves the container inside which views must be put, and which will
	 * be inserted into the client view of the drawer.
	 *
	 * @return View group
	 */
	ViewGroup getContainer();

	/**
	 * Called when the container is filled (or cleared) and requested to be attached
	 * to this container.
	 *
	 * @param view View to set. If not null, it will be added to the container
	 *             returned by {@link #getContainer()}. If it is null, the container
	 *             is being cleared so that it no longer shows data
	 */
	void setClientView(View view);

	/**
	 * Sets the manager of the views shown in the container.
	 *
	 * @param expandViewManager Manager
	 */
	void setExpandViewManager(ExpandViewManager<?> expandViewManager);
}
