/*
 * Draws the time bar's text labels. TimeGridRenderer.drawGrid supplies each tick's pixel position
 * and calendar, and drawTick forwards both to TimeBarView.drawTimeLabel with its labelPaint.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.graphics.Canvas;

import java.util.GregorianCalendar;

/**
 *
 * Renders text time labels in the time bar 
 */
final class TimeBarRenderer extends TimeGridRenderer
{
  private TimeBarView timeBar; 
  
  TimeBarRenderer(TimeBarView view)
  {
    super();
    
    timeBar = view;
  }
  
  @Override
  protected final void drawTick(Canvas canvas, int y, GregorianCalendar c)
  {
    timeBar.drawTimeLabel(canvas, timeBar.labelPaint, y, c);
  }
}
