package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.graphics.Canvas;
import android.text.format.DateUtils;

import java.util.GregorianCalendar;

/**
 * The base class of the time grid renderers.
 * 
 * This object helps to paint a list of dates along a timeline axis.
 */
public abstract class TimeGridRenderer
{
    private int interval = 1; // pixels per calendar unit (for different zooming states!)
    private int steps = 5; // each tick represents n calendar units! E.g. steps=5 means every tick shows a 5 min interval
    private long startTime = 0;
    private boolean stepCalendar;
    private int offset = 0;
    private GregorianCalendar calendar = new GregorianCalendar();
    private int calendarField = GregorianCalendar.MINUTE;
    private long stepMillis = DateUtils.MINUTE_IN_MILLIS;
    
    public TimeGridRenderer()
    {
    }

    public final void setInterval(int interval)
    {
      this.interval = interval;
    }
    
    public final void resetSteps()
    {
      this.steps = 5; // set to default;
    }
    
    public final void setOffset(int value)
    {
      this.offset = value;
    }
    
    public final void setStartTime(long time)
    {
      this.startTime = time;
    }

    public final void setStepCalendar(boolean b)
    {
      stepCalendar = b;
    }
    
    // TIME TO PIXELS
    public final int toX(long time)
    {
      // Whole units only, e.g. offset 10, interval 4, startTime 08:00, time 08:30 gives 10 + 30 *
      // 4 = 130 px; partial minutes are dropped.
      return offset + (int)((time - startTime) / stepMillis) * interval;
    }
    
    public final void drawGrid(Canvas canvas, final int startY, final int height)
    {
      // E.g. interval 4 and steps 5 put a tick every 20 px, one per 5 minutes.
      final int tickDistance = interval * steps; // the difference between two ticks
      // One extra tick past the visible end so a partly visible label still draws.
      final int limit = startY + height + tickDistance;
      // first tick at or above startY, aligned to the offset
      final int start = startY - startY % tickDistance + offset % tickDistance;
      
      GregorianCalendar cal = calendar;
      
      cal.setTimeInMillis(startTime);
      
      if(stepCalendar)
      {
        // Moves the calendar to the first tick's time, one calendar unit per interval pixels.
        cal.add(calendarField, (start - offset) / interval);
      }
      
      for(int i = start; i <= limit; i += tickDistance)
      {
        drawTick(canvas, i, cal);
        
        if(stepCalendar)
        {
          // Advances steps units per tick to match tickDistance.
          cal.add(calendarField, steps);
        }
      }
    }

    protected abstract void drawTick(Canvas canvas, int y, GregorianCalendar c);
}
