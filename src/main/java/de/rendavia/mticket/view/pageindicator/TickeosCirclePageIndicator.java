/*
 * Draws one circle per page of an attached ViewPager and follows its selection. setViewPager makes
 * the view the pager's page-change listener and reads the current item. onPageSelected stores each
 * new position and redraws, and onDraw reads the adapter's count on every pass. Scroll progress is
 * ignored, so the filled circle moves only once a page is selected.
 */
package de.rendavia.mticket.view.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a ViewPager, one per page: the current page's circle is filled, the
 * others are outlined, all in the indicator color.
 */
public class TickeosCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Both paints share the indicator color: fill marks the current page, stroke marks the rest.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public TickeosCirclePageIndicator(Context context) {
        this(context, null);
    }

    public TickeosCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setIndicatorColor(Color.BLACK);
    }

    public final void setViewPager(ViewPager viewPager) {
        // Detaches from an earlier pager so that its page changes no longer move this indicator.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public final void setIndicatorColor(int color) {
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius is half the padded height, capped at 4dp, and centres sit three radii apart,
        // which leaves one radius of gap between neighbouring circles.
        float radius = Math.min(height / 2f, 4f * getResources().getDisplayMetrics().density);
        float spacing = radius * 3f;
        // Centres the row of circle centres: with width 200, three pages and radius 8, spacing is
        // 24 and left is (200 - 48) / 2 = 76, so the centres fall at 76, 100 and 124.
        float left = (getWidth() - spacing * (count - 1)) / 2f;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
