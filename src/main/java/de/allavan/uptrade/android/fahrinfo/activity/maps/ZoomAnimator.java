package de.allavan.uptrade.android.fahrinfo.activity.maps;

import java.security.InvalidParameterException;

/**
 * Computes zoom animation frames: a scale ratio and a translation moving the focus to the view
 * center, eased along a quarter sine.
 */
public final class ZoomAnimator {
	private boolean finished = true;

	private long startTime;
	private long durationMs;

	private float endScale;
	private float scaleStep;
	private float angularSpeed;

	private float translateStepX;
	private float translateStepY;

	private float currentScale;
	private float currentX;
	private float currentY;

	private float viewWidth;
	private float viewHeight;

	private float focusX;
	private float focusY;

	/**
	 * Horizontal distance from the focus to the center of the view.
	 */
	private float dx;

	/**
	 * Vertical distance from the focus to the center of the view.
	 */
	private float dy;

	/**
	 * Sets the view size.
	 * @param width view width
	 * @param height view height
	 */
	public final void setViewSize(float width, float height) {
		// Must be set before startAnimation, which takes the view center from it.
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * Starts a new zoom animation. When the animation is finished, or if an old animation is currently running, the call
	 * overrules the old animation.
	 * @param startScale current scale
	 * @param endScale target scale
	 * @param focusX focus, which is moved to the center of the view
	 * @param focusY focus, which is moved to the center of the view
	 */
	public final void startAnimation(float startScale, float endScale, float focusX, float focusY) {
		// The duration of the animation in milliseconds and the angular speed
		// of a quarter sine wave over this duration (pi / (2 * duration)).
		long de = 300;
		// 0.0052359877 is pi/600, so the sine reaches its peak exactly at 300 ms.
		float ame = 0.0052359877F;

		if (de <= 0) throw new InvalidParameterException("durationMs ist kleiner oder gleich 0");

		// Set some variables
		startTime = System.currentTimeMillis();

		// Set scale parameters
		this.endScale = endScale/startScale;
		// endScale is now a ratio to the start scale, e.g. 2 to 4 gives 2; scaleStep spreads the
		// change over 300 ms.
		scaleStep = (this.endScale - 1)/de;
		this.focusX = focusX;
		this.focusY = focusY;

		// Set move parameters (move focus to the center of the view)
		dx = viewWidth/2 - focusX;
		// With view width 400 and focus x 100, dx is 100, moving the focus right by 100; dy
		// follows the same rule.
		dy = viewHeight/2 - focusY;
		translateStepX = dx/de;
		translateStepY = dy/de;

		// Set the duration and the angular speed
		this.durationMs = de;
		angularSpeed = ame;

		// Start the animation
		finished = false;
	}

	/**
	 * Marks the animation as finished.
	 */
	public final void finish() {
		finished = true;
	}

	/**
	 * Checks whether the animation is finished.
	 * @return <code>true</code>, if the animation is finished
	 */
	public final boolean isFinished() {
		return finished;
	}

	/**
	 * Calculates the next animator step.
	 * @return <code>true</code>, if a step was calculated
	 */
	public final boolean step() {
		// If the animator is not running, we don't do anything
		if (finished) return false;

		// Calculate the passed time
		long elapsedTime = System.currentTimeMillis() - startTime;

		// Calculate zoom factor and movement vector: if the time is exceeded,
		// these values must be their end values (without this clamp, a sinus
		// curve would be assumed). Otherwise the common values for a sinus
		// curve are calculated (and moved to the correct base line and zoomed
		// to the required amplitude).
		float delta;
		// Past the duration the exact end values are used, and this step still returns true so the
		// final frame is applied.
		if (elapsedTime > durationMs) {
			currentScale = endScale;
			currentX = dx;
			currentY = dy;
		} else {
			// delta runs from 0 to 300; at 150 ms it is about 212, about 71% of the way.
			delta = durationMs*(float) Math.sin(elapsedTime*angularSpeed);
			currentScale = 1 + scaleStep*delta;
			currentX = delta*translateStepX;
			currentY = delta*translateStepY;
		}

		// Stop the execution if the duration was reached
		if (elapsedTime > durationMs) {
			finished = true;
		}

		return true;
	}

	/**
	 * Returns the current scale factor.
	 * @return scale factor
	 */
	public final float getScale() {
		return currentScale;
	}

	/**
	 * Returns the required horizontal movement.
	 * @return x movement
	 */
	public final float getCurrentX() {
		return currentX;
	}

	/**
	 * Returns the required vertical movement.
	 * @return y movement
	 */
	public final float getCurrentY() {
		return currentY;
	}

	/**
	 * Returns the focus x value. It will be moved to the center of the view by the method {@link #getCurrentX()}.
	 * @return the focus x value
	 */
	public final float getFocusX() {
		return focusX;
	}

	/**
	 * Returns the focus y value. It will be moved to the center of the view by the method {@link #getCurrentY()}.
	 * @return the focus y value
	 */
	public final float getFocusY() {
		return focusY;
	}
}
