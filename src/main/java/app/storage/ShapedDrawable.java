/*
 * Draws a vector shape in one of two ways: through a wrapped platform drawable, or by rendering
 * its state's shape into a cached bitmap the size of the bounds and painting that bitmap with
 * alpha and a colour filter. When drawable is set, each override forwards to it and returns early.
 * Otherwise alpha, the colour filter and the tint are stored here or in the state, and
 * invalidateSelf triggers a redraw.
 */
package app.storage;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A vector drawable: either a platform drawable it delegates to, or a shape from its state drawn
 * into a bitmap of the bounds' size and then onto the canvas, tinted if a tint is set.
 */
final class ShapedDrawable extends Drawable {
	static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;

	/** The platform drawable every call is passed to, when set. */
	Drawable drawable;
	private ShapedDrawableState state;
	private ColorFilter colorFilter;
	private Paint bitmapPaint;
	private int alpha = 255;
	private boolean mutated;

	ShapedDrawable() {
		this.state = new ShapedDrawableState();
	}

	ShapedDrawable(ShapedDrawableState state) {
		this.state = state;
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
			return;
		}
		final Rect bounds = getBounds();
		final int width = bounds.width();
		final int height = bounds.height();
		if (width <= 0 || height <= 0) {
			return;
		}
		// The bitmap is reused while the bounds keep their size; a change, for example from 48x48
		// to 96x96, allocates a new bitmap before redraw.
		if (state.bitmap == null || state.bitmap.getWidth() != width || state.bitmap.getHeight() != height) {
			state.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		state.redraw(width, height);

		if (bitmapPaint == null) {
			bitmapPaint = new Paint();
			bitmapPaint.setFilterBitmap(true);
		}
		bitmapPaint.setAlpha(alpha);
		ColorFilter filter = colorFilter;
		// An explicit colour filter takes precedence over the tint. The tint colour follows the
		// current state set, falls back to the default colour, and uses SRC_IN when no mode is
		// set.
		if (filter == null && state.tint != null) {
			final int color = state.tint.getColorForState(getState(), state.tint.getDefaultColor());
			filter = new PorterDuffColorFilter(color, state.tintMode != null ? state.tintMode : DEFAULT_TINT_MODE);
		}
		bitmapPaint.setColorFilter(filter);
		canvas.drawBitmap(state.bitmap, null, bounds, bitmapPaint);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		if (drawable != null) {
			drawable.setBounds(bounds);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		if (drawable != null) {
			drawable.setAlpha(alpha);
			return;
		}
		this.alpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		if (drawable != null) {
			drawable.setColorFilter(filter);
			return;
		}
		colorFilter = filter;
		invalidateSelf();
	}

	@Override
	public void setTintList(ColorStateList tint) {
		if (drawable != null) {
			drawable.setTintList(tint);
			return;
		}
		state.tint = tint;
		invalidateSelf();
	}

	@Override
	public void setTintMode(PorterDuff.Mode tintMode) {
		if (drawable != null) {
			drawable.setTintMode(tintMode);
			return;
		}
		state.tintMode = tintMode;
		invalidateSelf();
	}

	@Override
	public boolean isStateful() {
		return drawable != null ? drawable.isStateful() : state.tint != null && state.tint.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] stateSet) {
		if (drawable != null) {
			return drawable.setState(stateSet);
		}
		// Only a stateful tint changes the look on a state change; returning true reports that a
		// redraw is needed.
		if (state.tint != null && state.tint.isStateful()) {
			invalidateSelf();
			return true;
		}
		return false;
	}

	@Override
	public int getOpacity() {
		return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		// The intrinsic size is the viewport size truncated to int, so a viewport width of 24.7
		// gives 24.
		return drawable != null ? drawable.getIntrinsicWidth() : (int) state.shape.viewportWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return drawable != null ? drawable.getIntrinsicHeight() : (int) state.shape.viewportHeight;
	}

	@Override
	public Drawable mutate() {
		if (drawable != null) {
			drawable.mutate();
			return this;
		}
		// The base mutate returns this, so the state is copied at most once, and later tint
		// changes no longer reach drawables that share the old state.
		if (!mutated && super.mutate() == this) {
			state = new ShapedDrawableState(state);
			mutated = true;
		}
		return this;
	}

	@Override
	public ConstantState getConstantState() {
		if (drawable != null) {
			return new VectorConstantState(drawable.getConstantState());
		}
		// The current changing configurations are stored in the state before it is handed out as
		// the constant state.
		state.changingConfigurations = getChangingConfigurations();
		return state;
	}
}
