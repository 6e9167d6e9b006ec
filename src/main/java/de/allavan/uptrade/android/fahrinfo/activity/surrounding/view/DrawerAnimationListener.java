/*
 * Callback for a drawer's animation target height, its open state and each movement step.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

public interface DrawerAnimationListener {

	void onDrawerHeightChanged(int targetHeight);

	void onDrawerOpenChanged(boolean open);

	void onDrawerMoved();
}
