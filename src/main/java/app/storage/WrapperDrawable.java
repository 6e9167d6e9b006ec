/*
 * Every override checks wrapped for null first, so the wrapper can be drawn before a drawable is
 * set or after it is cleared: it then draws nothing, is not stateful, is transparent and reports
 * no intrinsic size.
 */
package app.storage;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Passes drawing and state to the wrapped drawable; the wrapped drawable's invalidations reach
 * this drawable's own callback through {@link #callback}.
 */
final class WrapperDrawable extends Drawable {

	/**
	 * Package-visible and replaced by direct assignment; nothing here copies the current bounds or
	 * state onto a new drawable, so they reach it only at the next bounds or state change.
	 */
	Drawable wrapped;

	final Drawable.Callback callback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			invalidateSelf();
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			scheduleSelf(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			unscheduleSelf(what);
		}
	};

	@Override
	public void draw(Canvas canvas) {
		if (wrapped != null) {
			wrapped.draw(canvas);
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		if (wrapped != null) {
			wrapped.setBounds(bounds);
		}
	}

	@Override
	protected boolean onStateChange(int[] state) {
		// True only when the wrapped drawable's look changed with the new state, which is what
		// makes the framework redraw.
		return wrapped != null && wrapped.setState(state);
	}

	@Override
	public boolean isStateful() {
		return wrapped != null && wrapped.isStateful();
	}

	@Override
	public void setAlpha(int alpha) {
		if (wrapped != null) {
			wrapped.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		if (wrapped != null) {
			wrapped.setColorFilter(colorFilter);
		}
	}

	@Override
	public int getOpacity() {
		// An empty wrapper reports TRANSPARENT, so nothing behind it counts as covered.
		return wrapped != null ? wrapped.getOpacity() : android.graphics.PixelFormat.TRANSPARENT;
	}

	@Override
	public int getIntrinsicWidth() {
		// -1 is the Drawable value for having no intrinsic size, used while nothing is wrapped.
		return wrapped != null ? wrapped.getIntrinsicWidth() : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return wrapped != null ? wrapped.getIntrinsicHeight() : -1;
	}

	@Override
	public ConstantState getConstantState() {
		// A constant state is offered only when the wrapped drawable has one; otherwise null says
		// this drawable cannot be rebuilt from shared state.
		return wrapped != null && wrapped.getConstantState() != null
				? new WrappedConstantState(wrapped.getConstantState()) : null;
	}
}
