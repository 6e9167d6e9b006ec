package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.graphics.Matrix;

/**
 * Runs zoom animation frames on the view's handler, starting from a matrix snapshot taken when
 * animating begins.
 */
final class ZoomAnimationRunnable implements Runnable {
	private ScrollImageView view;
	private Matrix startMatrix;
	private boolean animating;

	ZoomAnimationRunnable(ScrollImageView view) {
		super();
		this.view = view;
		animating = false;
		startMatrix = new Matrix();
	}

	public final void setAnimating(boolean animating) {
		if (animating != this.animating) {
			this.animating = animating;
			if (this.animating) {
				view.handler.post(this);
				startMatrix.set(view.matrix);
			} else {
				view.sizeListener.finish();
			}
		}
	}

	public final boolean isAnimating() {
		return animating;
	}

	@Override
	public final void run() {
		// Every frame rebuilds from the start matrix, so scale and translation are totals since
		// the start, not increments.
		if (view.sizeListener.step()) {
			// Go back to the start matrix
			view.matrix.set(startMatrix);
			view.setImageMatrix(view.matrix);

			// Scale the image using the current scale factor.
			float scale = view.sizeListener.getScale();
			view.matrix.postScale(scale, scale, view.sizeListener.getFocusX(), view.sizeListener.getFocusY());

			// Scroll the image using the current scroll vector
			view.matrix.postTranslate(view.sizeListener.getCurrentX(), view.sizeListener.getCurrentY());

			// Constraint matrix
			view.constrainMatrix(view.matrix);

			// Show the image
			view.setImageMatrix(view.matrix);

			// Do another step
			if (!view.sizeListener.isFinished()) {
				view.handler.post(this);
			} else {
				animating = false;
			}
		}
	}
}
