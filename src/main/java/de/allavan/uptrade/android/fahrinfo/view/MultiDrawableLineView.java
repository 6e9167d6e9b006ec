/*
 * Lays out a list of drawables as rows of icons that wrap at the available width. The add methods
 * only collect drawables. Every onMeasure discards all child views and rebuilds them, giving each
 * drawable an ImageView measured within the limits set once by initDimensions. Icons are then
 * placed in horizontal rows, using the widest icon plus spacing as a fixed slot width.
 * clearDrawables empties both the list and the current children.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.storage.SvgDrawableFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Darstellung mehrerer Drawables in einem oder mehreren Zeilen.
 * <p>
 * Die Drawables sind in derselben Reihenfolge angeordnet, wie sie via {@link #addDrawable(Drawable)} hinzugefügt wurden.
 */

public class MultiDrawableLineView extends LinearLayout {

  private final static String logTag = MultiDrawableLineView.class.getSimpleName();

  private final List<Drawable> drawables = new ArrayList<Drawable>();
  private int minItemWidth;
  private int maxItemWidth;
  private int itemHeight;
  private int maxItemHeight;
  private int itemSpacing;
  private int availableWidth;

  public MultiDrawableLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDimensions(context);
  }

  public MultiDrawableLineView(Context context) {
    super(context);
    initDimensions(context);
  }

  /**
   * Hinzufügen eines Drawables
   */

  public final void addDrawable(Drawable d) {
    // The view for the new drawable is created in the next onMeasure, since children are built
    // there.
    drawables.add(d);
    invalidate();
  }

  /**
   * Hinzufügen mehrere Drawables
   */

  public final void addDrawables(List<Drawable> lst) {
    drawables.addAll(lst);
    invalidate();
  }

  /**
   * Zurücksetzen der View
   */

  public final void clearDrawables() {
    // Clears both the source list and the current children, so the view shows empty without
    // waiting for a measure pass.
    drawables.clear();
    removeAllViews();
  }

  /**
   * Erzeugung des eigenen Layouts in Abhängigkeit von Breite und Anzahl der hinzuzufügenden Drawables.
   */

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width offered by the parent becomes the row limit, and earlier children are dropped
    // because they are rebuilt below.
    availableWidth = MeasureSpec.getSize(widthMeasureSpec);
    removeAllViews();

    int marginSum = itemSpacing;
    // Each icon is measured at most maxItemWidth by maxItemHeight, before it is attached to any
    // row.
    int widthSpec = MeasureSpec.makeMeasureSpec(maxItemWidth, MeasureSpec.AT_MOST);
    int heightSpec = MeasureSpec.makeMeasureSpec(maxItemHeight, MeasureSpec.AT_MOST);
    final List<Drawable> drawables = this.drawables;
    final int count = drawables.size();
    final List<ImageView> queue = new ArrayList<>(count);
    int largestWidth = -1;
    Context context = getContext();

    for (int i = 0; i < count; i++) {
      Drawable childDrawable = drawables.get(i);
      ImageView imageView = new ImageView(context);
      SvgDrawableFactory.enableSoftwareLayer( imageView );
      imageView.setImageDrawable(childDrawable);
      LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
      imageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
      imageView.setLayoutParams(imageViewLayoutParams);
      imageViewLayoutParams.setMargins(0, 0, marginSum, 0);
      imageView.setScaleType(ImageView.ScaleType.CENTER);
      imageView.setAdjustViewBounds(true);
      imageView.setMinimumWidth(minItemWidth);
      imageView.setMinimumHeight(itemHeight);
      imageView.setMaxWidth(maxItemWidth);
      imageView.setMaxHeight(maxItemHeight);
      imageView.measure(widthSpec, heightSpec);
      int width = imageView.getMeasuredWidth();
      // Tracks the widest measured icon; with no drawables it stays -1 and no rows are added.
      if (width > largestWidth) {
        largestWidth = width;
      }
      queue.add(imageView);
    }

    int currentlyWidth = 0;
    int maxWidth = availableWidth;
    boolean isFirstRow = true;
    LinearLayout layout = null;
    for (ImageView view : queue) {
      // Every icon counts as the same slot of largestWidth plus spacing, so each row holds the
      // same number of icons whatever their own widths.
      int viewWidth = largestWidth + marginSum;
      currentlyWidth += viewWidth;
      // At density 1 the slot is 40 + 5 = 45, with 100 px available. The first icon opens a row at
      // 45, the second brings it to 90, and the third would reach 135 > 100, so it opens a new row
      // counted at 45. An icon wider than the whole width gets a row of its own.
      if (currentlyWidth > maxWidth || layout == null) {
        currentlyWidth = 0;
        layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Rows after the first get a top margin of itemSpacing.
        if (!isFirstRow) {
          layoutParams.setMargins(0, marginSum, 0, 0);
        } else {
          isFirstRow = false;
        }
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.LEFT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        currentlyWidth += largestWidth + marginSum;
        maxWidth = availableWidth;
        addView(layout);
      }
      layout.addView(view);
    }
    // The new rows are then measured as an ordinary LinearLayout.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Einlesen bestimmter Dimensionen vorab, um spätere Berechnung zu vereinfachen.
   */

  private void initDimensions(Context context) {
    // Converts fixed dp sizes to pixels with the screen density, rounding. At density 2 the icons
    // get min width 40, max width 80, height 40, max height 48 and spacing 10 px.
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    minItemWidth = Math.round(20 * metrics.density);
    maxItemWidth = Math.round(40 * metrics.density);
    itemHeight = Math.round(20 * metrics.density);
    maxItemHeight = Math.round(24 * metrics.density);
    itemSpacing = Math.round(5 * metrics.density);
  }

}
