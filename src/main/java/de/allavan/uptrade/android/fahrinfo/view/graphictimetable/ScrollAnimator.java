/*
 * Plays back a fling one frame at a time. Each run reads the next position from TripGraphicView's
 * Scroller and applies it to both of that view's scroll views. It then reposts itself about every
 * 16 ms, using the view's lastFlingTime as its frame clock. TripGraphicView sets up the fling,
 * resets lastFlingTime and posts this runnable when a drag is released fast enough.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.os.SystemClock;

/**
 * Fling runnable
 */
final class ScrollAnimator implements Runnable
{
    private TripGraphicView graphic;
    
    ScrollAnimator(TripGraphicView tripGraphic)
    {
        graphic = tripGraphic;
    }

    @Override
    public final void run()
    {
      if (graphic.scroller.computeScrollOffset())
      {
        int destX = graphic.scroller.getCurrX();
        int destY = graphic.scroller.getCurrY();
        
        graphic.horizontalScroll.scrollTo(destX, destY);
        graphic.verticalScroll.scrollTo(destX, destY);
        
        // Keep animating while at least one axis still follows the scroller
        if (graphic.horizontalScroll.getScrollX() == destX || graphic.verticalScroll.getScrollY() == destY)
        {
            long delta = SystemClock.uptimeMillis() - graphic.lastFlingTime;
            // The frame delay counts from the previous frame. For example, if 5 ms passed since
            // lastFlingTime, the next run is posted in 11 ms.
            long next = 16 - delta;
            graphic.postDelayed(this, next);
            // Advancing by delta moves lastFlingTime to the time this frame was measured, so the
            // next delta is measured from here.
            graphic.lastFlingTime += delta;
        }
        else
        {
            // Otherwise, stop animation mid-way
            graphic.scroller.forceFinished(true);
        }
      }
    }
  }
