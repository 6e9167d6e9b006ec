package app.storage;

import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class ViewHelper
{
    private static final String TAG = ViewHelper.class.getSimpleName();

    /**
     * This method should maintain the padding when setting a new background to
     * a view.
     *
     * @param d    the drawable that is set as a new background to target view.
     * @param view the view to whom should be applied the background.
     */
    public static void setViewBackground(Drawable d, View view)
    {
        // Setting a background can replace the view's padding with the drawable's padding. The old
        // values are saved here and restored afterwards.
        int bottom = view.getPaddingBottom();
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();
        int top = view.getPaddingTop();

        view.setBackgroundDrawable(d);

        view.setPadding(left, top, right, bottom);
    }

    /**
     * Determines the best font size for drawing a text on the given width,
     * and draws the text on the given TextView. It's required that the
     * TextView has a definite width (i.e. not fill_parent or wrap_content).
     *
     * @param text
     *            the TextView on which the text should be drawn on
     * @param str
     *            the text that should be drawn
     * @param paint
     *            paint of the TextView on which the text should be drawn on
     */
    public static void fitTextToWidth(TextView text, String str, TextPaint paint)
    {
        /* viewWidth := available space for text */
        float viewWidth = text.getLayoutParams().width
                          - text.getPaddingLeft() - text.getPaddingRight();

        // MATCH_PARENT and WRAP_CONTENT are negative, so they end up here, as does a fixed width
        // smaller than the padding.
        if(viewWidth < 0f)
        {
            throw new IllegalArgumentException("View needs to have fixed width");
        }

        // The upper size in sp. fitTextSize scales it by scaledDensity.
        final float maxSize = 20f;

        fitTextSize(text, maxSize, str, paint, viewWidth);
    }

    public static void fitTextSize(TextView textView, float initialSize, String str,
                                   TextPaint paint, float viewWidth)
    {

        // Measuring with the view's typeface makes the widths match what is actually drawn.
        paint.setTypeface(textView.getTypeface());

        // All sizes are in pixels. Example: with a scaledDensity of 2, min is 20px, max is 40px
        // and the step is 1px.
        float s = textView.getResources().getDisplayMetrics().scaledDensity;
        float minSize = 10f * s;
        float maxSize = initialSize * s;
        float step = 0.5f * s;

        /* Validate parameters */
        if(minSize > maxSize) throw new IllegalArgumentException("minSize > maxSize");
        // Negative values can only come from a negative scaledDensity.
        if(minSize < 0f) throw new IllegalArgumentException("minSize < 0");
        if(step <= 0f) throw new IllegalArgumentException("step <= 0");
        if(viewWidth < 0) throw new IllegalArgumentException("viewWidth < 0");

        /* Measure at max size */
        paint.setTextSize(maxSize);
        // Text exactly as wide as the view counts as not fitting, because every check uses a
        // strict less-than.
        float strWidth = paint.measureText(str);

        float textSize = maxSize;

        /* If the text fits on max size, we're done. */
        if(!(strWidth < viewWidth))
        {
            /* Binary search for the largest size that fits */
            float low = minSize;
            float high = maxSize;
            float size = maxSize;

            // Moving the bounds by a full step makes the loop end. textSize keeps the largest size
            // that fitted.
            while(low <= high)
            {
                size = (low + high) * 0.5f;
                paint.setTextSize(size);
                strWidth = paint.measureText(str);
                if(strWidth < viewWidth)
                {
                    // Fits, try larger sizes
                    low = size + step;
                    // low only rises past minSize once some size has fitted.
                    textSize = size;
                }
                else
                {
                    // Too wide, try smaller sizes
                    high = size - step;
                }
            }

            // If nothing fitted, low stays at minSize. The last size tried, near minSize, is then
            // used even though it is too wide.
            if(!(strWidth >= viewWidth) || !(low > minSize))
            {
                textSize = size;
            }

        }

        textView.setText(str);
        // COMPLEX_UNIT_PX is used because the size is already scaled by the density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

}
