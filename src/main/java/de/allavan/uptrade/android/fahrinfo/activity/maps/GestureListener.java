package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private ScrollImageView view;

	GestureListener(ScrollImageView view) {
		super();
		this.view = view;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		super.onSingleTapConfirmed(event);

		if (event.getPointerCount() == 1) {

			// Move the tapped point to the center without changing the scale
			float scale = view.getScale();
			// Equal start and end scale gives a ratio of 1, so only the tapped point moves to the
			// center.
			view.sizeListener.startAnimation(scale, scale, event.getX(), event.getY());
			view.zoomer.setAnimating(true);

			return true;
		} else return false;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		super.onDoubleTap(event);

		if (event.getPointerCount() > 0) {
			// Tolerance of a tenth of the scale range
			float step = 0.1f*(view.maxScale - view.minScale);

			// Calculate the target scale: if we (nearly) reached the maximum zoom, we go
			// back to the minimum zoom, otherwise we zoom to the maximum.
			float scale;
			// With scales 1 to 5 the tolerance is 0.4: from 4.7 it zooms out to 1, from 4.5 it
			// zooms in to 5.
			if (view.getScale() + step < view.maxScale) {
				scale = view.maxScale;
			} else {
				scale = view.minScale;
			}

			// Calculate the final size and the scroll vector and start
			// the animator
			view.sizeListener.startAnimation(view.getScale(), scale, event.getX(), event.getY());
			view.zoomer.setAnimating(true);

			// The listener managed the event
			return true;
		} else return false;
	}
}
