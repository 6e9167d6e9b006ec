/*
 * Shows a Timetable's trips as side-by-side columns, with a horizontal scroll view for trips and a
 * vertical timeline scroll view for time. It handles touch itself so that one drag pans both axes
 * together. setTimetable fills the column layout with TripView instances. dispatchTouchEvent turns
 * moves beyond the touch slop into scrollBy calls on both views and, on release, starts a Scroller
 * fling that ScrollAnimator plays back. Touches that never become drags reach the TripViews, and
 * their clicks are reported through OnTripClickListener with the trip's timetable index.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmSchedule;

import app.storage.LogUtil;
import app.storage.PointerVelocityTracker;

import java.util.Date;

/**
 * In this view the timetable graphic is rendered.
 * Time-axis: vertical 
 * Routes-axis: horizontal
 */
public class TripGraphicView extends LinearLayout implements View.OnClickListener
{
    private static final String    TAG                         = TripGraphicView.class.getSimpleName();
    protected HorizontalScrollView     horizontalScroll;
    protected ObservableVTimelineScrollView verticalScroll;
    /**
     * Shared with ScrollAnimator, which reads positions from it. A running fling is detected here
     * through isFinished() on touch down.
     */
    final Scroller             scroller;
  
    private int                  touchSlop;

    private LinearLayout         tripsLayout;
  
    private OnTripClickListener  tripClickListener           = null;
  
    /**
     * Holds -1 when no drag is being tracked. Moves are followed only for the pointer that went
     * down first.
     */
    private int                  activePointerId             = -1;
    private float                downX;
    private float                downY;
    private boolean              dragging                    = false;
    private final PointerVelocityTracker velocityTracker = new PointerVelocityTracker();
    /**
     * The frame clock for ScrollAnimator. It is reset just before each fling is posted and
     * advanced by the animator every frame.
     */
    long lastFlingTime = SystemClock.uptimeMillis();
    private Runnable             flingRunnable;
  
    public TripGraphicView(Context context)
    {
      super(context);
      scroller = new Scroller(context);
      flingRunnable = new ScrollAnimator(this);
      // Both constructors create the scroller and the fling runnable before inflating, so every
      // field is ready once construction finishes.
      initViews();
    }
  
    public TripGraphicView(Context context, AttributeSet attr)
    {
      super(context, attr);
      scroller = new Scroller(context);
      flingRunnable = new ScrollAnimator(this);
      initViews();
    }
    
    public void setOnTripClickListener(OnTripClickListener tripClickListener)
    {
      this.tripClickListener = tripClickListener;
    }
    
    public OnTripClickListener getOnTripClickListener()
    {
      return tripClickListener;
    }
  
    private void initViews()
    {
      LayoutInflater.from(getContext()).inflate(R.layout.view_timetable_overview_trips, this);
  
      // A 10 dp slop converted to pixels; a finger must travel further than this before a touch
      // counts as a drag.
      touchSlop = (int)(10 * getResources().getDisplayMetrics().density);
  
      horizontalScroll = (HorizontalScrollView)findViewById(R.id.graphictimetable_tripgraphicview_horizontalscrollview);
      verticalScroll = (ObservableVTimelineScrollView)findViewById(R.id.graphictimetable_tripgraphicview_verticalscrollview);
  
      tripsLayout = (LinearLayout)findViewById(R.id.graphictimetable_tripgraphicview_tripslayout);
    }
  
    public final void setTimetable(Timetable timetable, Date from, Date until)
    {
      // The time axis is set up from the same start time that TripView uses to position its first
      // block.
      verticalScroll.applyTimetable(timetable, from);
  
      tripsLayout.removeAllViews();
  
      int lastTripIndex = 0;
      
      {
        // invisible spacer spanning the whole time range
        View w = new View(getContext());
        long totalminutes = (int)(until.getTime() - from.getTime()) / (60 * 1000);
        int px = (int)totalminutes * GraphicTimetableView.getMinuteHeight();
        w.setLayoutParams(new LinearLayout.LayoutParams(0, px));
        w.setVisibility(View.INVISIBLE);
        tripsLayout.addView(w);
      }
      
      for (int i = 0, n = timetable.getTripCount(); i < n; ++i)
      {
        kmSchedule schedule = timetable.getSchedule(i);
        // Trips whose schedule error reports valid get no column. TripHeaderBarView applies the
        // same test, so headers and columns stay aligned.
        if(schedule.getError().isValid())
        {
          continue;
        }
        
        TripView tripView = new TripView(getContext());
        tripView.bindTrip(timetable, i, lastTripIndex, from);
        // The tag carries the timetable index rather than the column position; onClick reads it
        // back for the listener.
        tripView.setTag(new Integer(timetable.toIndex(i)));
        tripView.setOnClickListener(this);
        tripsLayout.addView(tripView);
        
        // This counts only the columns actually added, so the alternating background matches the
        // header bar's numbering.
        lastTripIndex++;
      }
    }
  
    public void setCurrentTime(long now)
    {
        verticalScroll.setCurrentTime(now);
    }
  
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
      switch (ev.getAction())
      {
        case MotionEvent.ACTION_DOWN:
        {
          // A touch that lands during a fling stops the fling and is treated as a drag straight
          // away. In that case the down is kept from the children so they do not start a press.
          dragging = !scroller.isFinished();
          
          if(dragging)
          {
            scroller.abortAnimation();
          }
          
          downX = ev.getX();
          downY = ev.getY();
          
          activePointerId = ev.getPointerId(0);
          
          // The down is passed on so children can begin a press, unless it stopped a fling.
          if(!dragging)
          {
            super.dispatchTouchEvent(ev);
          }
          break;
        }
        case MotionEvent.ACTION_MOVE:
        {
          int pointerIndex = ev.findPointerIndex(activePointerId);
          
          if(pointerIndex == -1)
          {
            LogUtil.error(TAG, "Invalid pointerId=" + activePointerId + " in onTouchEvent");
            break;
          }
          
          float x = ev.getX(pointerIndex);
          float y = ev.getY(pointerIndex);
          
          float dx = downX - x;
          float dy = downY - y;
          
          // Until the slop is crossed, every move is still forwarded so children can track the
          // press.
          if(!dragging)
          {
            // Check if we are dragging
            
            double distance = Math.sqrt(dx * dx + dy * dy);

            if (distance > touchSlop)
            {
              // Start dragging, prevent the ScrollView or ViewPager from intercepting
              ViewParent parent = getParent();
              
              if (parent != null)
              {
                parent.requestDisallowInterceptTouchEvent(true);
              }
              
              // The slop distance is removed along the drag direction so the content does not
              // jump. For example, with dx=12, dy=0 and a slop of 10, the first scroll is 2 px.
              dx -= (dx / distance) * touchSlop;
              dy -= (dy / distance) * touchSlop;
              
              dragging = true;
              
              // Make sure the overlay widget receives an ACTION_CANCEL
              ev.setAction(MotionEvent.ACTION_CANCEL);
            }
            
            // Pass along the event to super so it can forward the event to its children
            super.dispatchTouchEvent(ev);
          }
          
          if(dragging)
          {
            // Both views receive both deltas; each one scrolls along its own axis.
            verticalScroll.scrollBy((int)dx, (int)dy);
            horizontalScroll.scrollBy((int)dx, (int)dy);
            
            // The anchor moves to the current point, so each later move scrolls only by the
            // distance since the previous event.
            downX = x;
            downY = y;

            // Compute velocity tracking
            
            for(int i = 0, n = ev.getHistorySize(); i < n; ++i)
            {
                velocityTracker.addSample(ev.getHistoricalX(pointerIndex, i),
                        ev.getHistoricalY(pointerIndex, i),
                        ev.getHistoricalEventTime(i));
            }
            
            velocityTracker.addSample(x, y, ev.getEventTime());
          }
          break;
        }
        case MotionEvent.ACTION_UP:
        {
          if (dragging)
          {
              dragging = false;
              activePointerId = -1;
              
              velocityTracker.computeVelocity();

              float velocityX = velocityTracker.getVelocityX();
              float velocityY = velocityTracker.getVelocityY();

              float absvelo = (float)Math.hypot(velocityX, velocityY);
              
              // Only releases faster than 200 in the tracker's velocity units start a fling;
              // slower ones simply stop where they are.
              if(absvelo > 200.0f)
              {
                // Velocities are negated because dragging the finger one way moves the scroll
                // offset the other way. The bounds are left open because the scroll views clamp
                // themselves and ScrollAnimator ends the fling there.
                scroller.fling(horizontalScroll.getScrollX(), verticalScroll.getScrollY(), -(int)velocityX, -(int)velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                
                // Any pending frame is removed first, so only one animator chain runs at a time.
                removeCallbacks(flingRunnable);
                
                lastFlingTime = SystemClock.uptimeMillis();
                
                post(flingRunnable);
                
              }

              velocityTracker.reset();
          }
          else
          {
            // A release without a drag goes to the children, which completes a tap and triggers
            // onClick.
            super.dispatchTouchEvent(ev);
          }
          
          break;
        }
        case MotionEvent.ACTION_CANCEL:
        {
          if (dragging)
          {
              dragging = false;
              activePointerId = -1;
          }
          else
          {
            super.dispatchTouchEvent(ev);
          }
          
          break;
        }
      }
      
      // We always consume the event
      return true;
    }
    
    public int getLastScrollX()
    {
        return horizontalScroll.getScrollX();
    }
    
  
    /**
     * Together with getLastScrollX, this reports the current offset of each axis; the fling starts
     * from these same values.
     */
    public int getLastScrollY()
    {
        return verticalScroll.getScrollY();
    } 
    
    @Override
    public void onClick(View view)
    {
      // Clicks come only from the TripViews added in setTimetable, whose tags are Integer
      // timetable indices.
      if(tripClickListener != null)
      {
        Object tag = view.getTag();
        
        if(tag instanceof Integer)
        {
          tripClickListener.onTripClicked(((Integer)tag).intValue());
        }
      }
    }
  }
