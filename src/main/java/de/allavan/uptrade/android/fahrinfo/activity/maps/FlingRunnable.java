package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.os.SystemClock;

/**
 * Task for a velocity tracker: the image will be moved, simulating the fling effect, which comes up, when the finger
 * releases the touch screen.
 */
final class FlingRunnable implements Runnable {
	private ScrollImageView view;
	private boolean flinging;
	private long lastTime;
	private float lastX;
	private float lastY;

	/**
	 * Constructor.
	 * @param view the view, for which this task is created
	 */
	FlingRunnable(ScrollImageView view) {
		super();
		this.view = view;
		flinging = false;
		lastTime = 0;
	}

	/**
	 * Sets flinging
	 * @param flinging <code>true</code>, when the fling effect will be started, <code>false</code> otherwise
	 */
	public final void setFlinging(boolean flinging) {
		// Acts only on a change, so repeated true never posts the runnable twice.
		if (flinging != this.flinging) {
			this.flinging = flinging;
			if (flinging) {
				lastTime = SystemClock.uptimeMillis();
				view.handler.post(this);
			} else {
				view.scroller.forceFinished(true);
			}
		}
	}

	/**
	 * The initial velocity of the fling.
	 * @param speedX speed in horizontal direction
	 * @param speedY speed in vertical direction
	 */
	public final void fling(float speedX, float speedY) {
		float[] values = view.getMatrixValues();
		lastX = ScrollImageView.translateX(values);
		lastY = ScrollImageView.translateY(values);
		// The scroller runs on negated translations with unbounded limits; constrainMatrix ends
		// the fling at the image edge.
		view.scroller.fling(-(int) ScrollImageView.translateX(values), -(int) ScrollImageView.translateY(values),
				-(int) speedX, -(int) speedY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
		view.flinger.setFlinging(true);
	}

	/**
	 * Calculates the next step of the fling effect and moves the image. This method is posted to the view's
	 * handler.
	 */
	@Override
	public final void run() {
		if (view.scroller.computeScrollOffset()) {
			// Get the translation
			float x = -view.scroller.getCurrX();
			float y = -view.scroller.getCurrY();

			// Scroll by the specified amount
			float deltaX = x - lastX;
			float deltaY = y - lastY;
			// Only the step since the last frame is applied, keeping the current scale.
			view.matrix.postTranslate(deltaX, deltaY);
			lastX = x;
			lastY = y;

			// Check for reach end of scroll area and in this case stop the
			// fling effect.
			if (view.constrainMatrix(view.matrix)) {
				view.scroller.forceFinished(true);
			}

			// Show the changed image
			view.setImageMatrix(view.matrix);

			// Start the next step of the fling task, if the scroller is
			// still running. Use 33ms as delay, which is 30 drawings per second.
			if (!view.scroller.isFinished()) {
				long time = SystemClock.uptimeMillis();
				// Waits the rest of a 33 ms frame, e.g. 10 ms since the last frame gives 23 ms.
				long wait = 33 - (time - lastTime);
				lastTime = time;
				view.handler.postDelayed(this, wait);
			}
		}
	}
}
