package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.graphics.Canvas;

import java.util.GregorianCalendar;

/**
 *
 * Renders horizontal grid lines
 */
final class HorizontalGridRenderer extends TimeGridRenderer
{
  private ObservableVTimelineScrollView mScrollView; 

  HorizontalGridRenderer(ObservableVTimelineScrollView scrollView)
  {
    super();
    
    mScrollView = scrollView;
  }
  
  /**
   * y is the vertical pixel position; each tick becomes a horizontal line across the full width.
   */
  @Override
  protected final void drawTick(Canvas canvas, int y, GregorianCalendar c)
  {
    canvas.drawLine(0, y, mScrollView.getWidth(), y, mScrollView.gridPaint);
  }
}
