/*
 * Animates the layout height of a view from a start size to an end size by rewriting its layout
 * params on each frame and requesting layout. After enableBottomPadding is called, the bottom
 * padding also shrinks by however far the current size is below the larger of the two sizes. The
 * captured original padding is restored on the final frame or through restorePadding.
 */
package app.storage;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends Animation
{
	@SuppressWarnings("unused")
	private static final String TAG = ExpandCollapseAnimation.class.getSimpleName();

	private final boolean heightMode;
	private final View view;
	private final int paddingTop;
	private final int paddingBottom;
	private final int paddingLeft;
	private final int paddingRight;
	private final int startSize;
	private final int maxSize;
	private int delta;
	private final ViewGroup.LayoutParams layoutParams;
	/**
	 * 0 leaves padding untouched, and the values 1 to 4 select the left, top, right or bottom
	 * side.
	 */
	private int state = 0;

	public ExpandCollapseAnimation(View view, int startSize, int endSize)
	{
		this.view = view;
		this.startSize = startSize;
		this.maxSize = Math.max(startSize, endSize);
		this.delta = endSize - startSize;
		this.heightMode = true;
		layoutParams = this.view.getLayoutParams();

		paddingLeft = view.getPaddingLeft();
		paddingTop = view.getPaddingTop();
		paddingRight = view.getPaddingRight();
		paddingBottom = view.getPaddingBottom();

		// Sets the starting height at once so the view does not show its old size before the first
		// frame.
		layoutParams.height = startSize;
	}

	public final void enableBottomPadding()
	{
		state = 4;
	}

	// Shrinks the padding of the side selected by state (1 left, 2 top, 3 right, 4 bottom)
	// while the view is smaller than its maximum size.
	private void applyPadding(final int virtualHeight)
	{
		// Padding is written only after a side has been selected.
		if (state != 0) {
			int pl = paddingLeft;
			int pt = paddingTop;
			int pr = paddingRight;
			int pb = paddingBottom;

			if (virtualHeight < 0) {
				switch (state) {
					default:
						break;
					case 1:
						pl += virtualHeight;
						break;
					case 2:
						pt += virtualHeight;
						break;
					case 3:
						pr += virtualHeight;
						break;
					case 4:
						pb += virtualHeight;
						break;
				}
			}

			view.setPadding(pl, pt, pr, pb);
		}
	}

	/**
	 * Applies the captured padding with no offset, and does nothing until a side has been
	 * selected.
	 */
	public final void restorePadding() {
		applyPadding(0);
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation)
	{
		// With start 0 and end 100 at time 0.3, the height is 30. Then 30 minus maxSize 100 gives
		// -70, so the bottom padding drops by 70.
		final int virtualHeight = Math.round(delta * interpolatedTime) + startSize;

		if (heightMode) {
			layoutParams.height = virtualHeight;
		} else {
			layoutParams.width = virtualHeight;
		}

		if (interpolatedTime >= 1.0f) { // Finished, use original padding.
			applyPadding(0);
		} else {
			applyPadding(virtualHeight - maxSize);
		}

		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds()
	{
		return true;
	}
}
