/*
 * Renders short text into a bitmap wrapped in an ImageSpan. One off-screen TextView, made in the
 * constructor, is restyled from the parameters on each load, measured without limits, laid out and
 * drawn into a bitmap of exactly its measured size.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TextSpanFactory extends ParamLoader<ImageSpan> {

	private final TextSpanParams params = new TextSpanParams();
	private TextView textView;

	@Override
	protected final ImageSpan load(LoadParams<ImageSpan> params) {
		TextSpanParams l = (TextSpanParams) params;
		TextView textView = this.textView;
		textView.setText(l.text);
		// Applied before the size and color below, which override what the appearance sets; a
		// textColor of 0 keeps the appearance's color.
		textView.setTextAppearance(
				textView.getContext(),
				l.textAppearance);
		textView.setBackgroundColor(l.backgroundColor);
		// setTextSize(float) takes sp, so the default 12 means 12 sp.
		textView.setTextSize(l.textSize);
		if (l.textColor != 0) {
			textView.setTextColor(l.textColor);
		}
		textView.setPadding(
				l.paddingX,
				l.paddingY,
				l.paddingX,
				l.paddingY);
		// Calculate required space.
		{
			// UNSPECIFIED lets the text take its natural size; layout is needed so draw uses that
			// size.
			int measureAll = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			textView.measure(measureAll, measureAll);
			textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(
				textView.getMeasuredWidth(),
				textView.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		textView.draw(canvas);

		BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
		// The span sizes itself from these bounds.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan imageSpan = new ImageSpan(drawable);

		return imageSpan;
	}

	public TextSpanFactory(Context context) {
		this.textView = new TextView(context);
		textView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		reset();
	}

	public final void reset() {
		float density = textView.getResources().getDisplayMetrics().scaledDensity;
		TextSpanParams l = this.params;
		l.text = null;
		l.textAppearance = android.R.style.TextAppearance_Small;
		l.textColor = 0;
		l.textSize = 12;
		l.backgroundColor = 0;
		// Horizontal padding is 1 sp in pixels, truncated: scaledDensity 2.0 gives 2 px, 1.5 gives
		// 1 px.
		l.paddingX = (int) (density * 1);
		l.paddingY = (int) (density * 0);
	}

	public final void setBackground(int color) {
		params.backgroundColor = color;
	}

	public final void setText(String text) {
		params.text = text;
	}

	public final void setTextColor(int color) {
		params.textColor = color;
	}

	@Override
	public final LoadParams<ImageSpan> getParams() {
		return params;
	}
}
