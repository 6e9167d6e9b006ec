package de.allavan.uptrade.android.fahrinfo.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Touchdelegate, das Touch-Events an die übergebene View weiterleitet. Die Koordinaten werden dabei um deren linken Rand
 * und deren Höhe verschoben.
 *
 * @see TouchDelegate
 *
 */
public final class ViewTouchDelegate extends TouchDelegate {

	private View			view;

	public ViewTouchDelegate( View view ) {
		// The empty rectangle is never consulted, because onTouchEvent is overridden without
		// calling super.
		super( new Rect(), view );
		this.view = view;
	}

	@Override
	public final boolean onTouchEvent( MotionEvent event ) {
		// The event is shifted by the view's left edge horizontally and by its height vertically.
		// The caller's event object is changed in place.
		final View view = this.view;
		final float x = event.getX() - view.getLeft();
		final float y = event.getY() - view.getHeight();
		event.setLocation( x, y );
		return view.dispatchTouchEvent( event );
	}

}
