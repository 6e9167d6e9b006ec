package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.view.MotionEvent;

/**
 * Wrapper class for motion events. The subclass is verified at run time (by creating a new instance of it). If the
 * run time environment verifies that it cannot be used, this reduced version will be used.
 */
public class BaseMotionEventWrapper {
	protected MotionEvent event;

	/**
	 * Constructor.
	 * @param event the motion event
	 */
	protected BaseMotionEventWrapper(MotionEvent event) {
		super();
		this.event = event;
	}

	/**
	 * Create a wrapper for motion events. If the run time environment cannot verify the full wrapper, a reduced
	 * version is created.
	 * @param event the event to store
	 * @return an instance of MotionEventWrapper
	 */
	public static BaseMotionEventWrapper obtain(MotionEvent event) {
		BaseMotionEventWrapper wrapper;
		try {
			// If the runtime cannot verify the full wrapper class, its VerifyError selects this
			// reduced single-pointer wrapper.
			wrapper = new MotionEventWrapper(event);
		} catch (VerifyError x) {
			wrapper = new BaseMotionEventWrapper(event);
		}
		return wrapper;
	}

	/**
	 * Gets the action code of the motion event
	 * @return the action
	 */
	public final int getAction() {
		return event.getAction();
	}

	/**
	 * Returns the location of the motion event
	 * @param index must be 0 in the current version
	 * @return event x value
	 */
	public float getX(int index) {
		// Only indices above 0 are rejected; the single pointer's value is returned regardless.
		checkPointerIndex(index);
		return event.getX();
	}

	/**
	 * Returns the location of the motion event
	 * @param index must be 0 in the current version
	 * @return event y value
	 */
	public float getY(int index) {
		checkPointerIndex(index);
		return event.getY();
	}

	/**
	 * Returns the number of pointers. The method always returns 1.
	 * @return <code>1</code>, as the method does not support multi touch.
	 */
	public int getPointerCount() {
		// Matches getX and getY, which only serve pointer 0.
		return 1;
	}

	/**
	 * Time of the motion event.
	 * @return long with event time
	 */
	public final long getEventTime() {
		return event.getEventTime();
	}

	/**
	 * Checks the event's index.
	 * @param index event location
	 */
	private static void checkPointerIndex(int index) {
		if (index > 0) throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
	}
}
