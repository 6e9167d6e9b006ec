/*
 * Draws a vertical progress bar. The top part, down to a computed height, uses the active colour
 * and the rest uses the inactive colour. An overlay image is centred on a fixed top margin and
 * scaled to the width of the bar. setProgress clamps the value and redraws only when it changes.
 */
package app.storage;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public class LineProgressDrawable extends ShapeDrawable
{

	private Drawable overlay;
	private float progress = 0;
	private float topMargin;
	private int inactiveColor;
	private int activeColor;

	public LineProgressDrawable(Resources resources, int activeColor)
	{
		super(new RectShape());
		overlay = resources.getDrawable(R.drawable.line_progress_overlay);
		topMargin = resources.getDimension(R.dimen.line_progress_overlay_top_margin);

		final int oholfWidth = overlay.getIntrinsicWidth();
		final int oholfHeight = overlay.getIntrinsicHeight();
		// The bounds are centred on y 0, so the later translate by topMargin centres the overlay
		// on that margin.
		overlay.setBounds(0, -oholfHeight / 2, oholfWidth, oholfHeight - oholfHeight / 2);
		this.inactiveColor = resources.getColor(R.color.event_progress_inactive);
		getPaint().setColor(Color.WHITE);
		this.activeColor = activeColor;
	}

	@Override
	public void onDraw(Shape shape, Canvas canvas, Paint paint)
	{
		super.onDraw(shape, canvas, paint);
		
		final int color = paint.getColor();
		final float h0weight = 0.33333334f;
		final float p = this.progress;

		final float h0;

		// The first third of progress fills the top margin, and the other two thirds fill the
		// remaining height. With margin 30 and height 90, p 1/6 gives 15, and p 2/3 gives 30 + 60
		// × (1/3)/(2/3) = 60.
		if (p < h0weight) {
			h0 = this.topMargin * p / h0weight;
		} else {
			h0 = this.topMargin + (shape.getHeight() - this.topMargin) * (p - h0weight)
					/ (1 - h0weight);
		}

		// At full progress the inactive part is skipped, and at zero progress the active part is
		// skipped.
		if (p < 1) {
			paint.setColor(this.inactiveColor);
			canvas.drawRect(0, h0, shape.getWidth(), shape.getHeight(), paint);
		}

		if (p > 0) {
			paint.setColor(this.activeColor);
			canvas.drawRect(0, 0, shape.getWidth(), h0, paint);
		}

		final float scaleFactor = shape.getWidth() / this.overlay.getBounds().width();
		canvas.translate(0, this.topMargin);
		canvas.scale(scaleFactor, scaleFactor, 0, 0);
		this.overlay.draw(canvas);
		// The colour of the paint is restored because the same paint draws the base shape on the
		// next pass.
		paint.setColor(color);
	}

	public final void setProgress(float aProgress)
	{
		float p = Math.min(1, Math.max(0, aProgress));

		// Repeating the same value skips invalidateSelf and so avoids a redundant redraw.
		if (p != this.progress) {
			this.progress = p;
			invalidateSelf();
		}
	}
}
