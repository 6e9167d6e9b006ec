/*
 * Forwards coordinate and pointer-count queries straight to the wrapped MotionEvent, addressing
 * pointers by their index within the event.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.view.MotionEvent;

/**
 * Wraps a MotionEvent and gives access to its pointers
 *
 */
public final class MotionEventWrapper extends BaseMotionEventWrapper
{
	protected MotionEventWrapper(final MotionEvent event)
	{
		super(event);
	}

	@Override
	public final float getX(final int idx)
	{
		return event.getX(idx);
	}

	@Override
	public final float getY(final int idx)
	{
		return event.getY(idx);
	}

	@Override
	public final int getPointerCount()
	{
		return event.getPointerCount();
	}
}
