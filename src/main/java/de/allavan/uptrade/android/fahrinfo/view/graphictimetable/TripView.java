/*
 * Draws one trip as a fixed-width vertical column in which height stands for time, using
 * GraphicTimetableView's minute height. bindTrip stacks a block for each trip component. Before
 * each block it adds a spacer covering the gap since the previous component ended, or since the
 * range start for the first one. A schedule error replaces the blocks with an inflated error
 * layout. Columns alternate between two background colors according to the position number the
 * caller passes in.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmScheduleError;

import app.storage.PreferenceStore;
import app.storage.TimeFormatUtils;

import java.util.Date;

public class TripView extends LinearLayout
{
  private static final String TAG = TripView.class.getSimpleName();
  
  private Timetable timetable;

  public TripView(Context context)
  {
    super(context);
    
    setOrientation(LinearLayout.VERTICAL);
    LayoutParams layoutParams = new LinearLayout.LayoutParams(GraphicTimetableView.getTripWidth(), LayoutParams.FILL_PARENT);
    layoutParams.setMargins(0, 0, 0, 0);
    setLayoutParams(layoutParams);
    // The top padding of getTimeMargin() shifts every block down by the same amount.
    setPadding(0, GraphicTimetableView.getTimeMargin(), 0, 0);
    setGravity(Gravity.CENTER_HORIZONTAL);
  }

  /**
   * The tripcount argument is the column's position among the added columns and is used only to
   * choose the background color. proximityTime is the start of the time range shown.
   */
  public final void bindTrip(Timetable timetable, int trip, int tripcount, Date proximityTime)
  {
    fiTripComponent lastPiece = null;
    boolean firsttime = true;
    int lastColor = 0;

    this.timetable = timetable;
    
    fiTrip fitrip = timetable.getTrip(trip);
    kmScheduleError error = timetable.getSchedule(trip).getError();
    
    if((tripcount & 1) == 0)
    {
      setBackgroundColor(getContext().getResources().getColor(R.color.graphictimetable_tripbackground_1));
    }
    else
    {
      setBackgroundColor(getContext().getResources().getColor(R.color.graphictimetable_tripbackground_2));
    }
    
    if(error.isValid())
    {
      inflate(getContext(), R.layout.comp_tripview_error, this);
    }
    else
    {
      int tripcomponentcount = fitrip.getComponentCount();
      for(int tripcompindex = 0; tripcompindex < tripcomponentcount; ++tripcompindex)
      {
        fiTripComponent comp = fitrip.getTripComponent(tripcompindex);
        // The gap is measured to the previous component's destination time, or to proximityTime
        // for the first component.
        int spacerdur = (int) (lastPiece != null ?
            TimeFormatUtils.secondsBetween(comp.getStart().getDatetime().getDatetime(), lastPiece.getDestination().getDatetime().getDatetime()):
            TimeFormatUtils.secondsBetween(comp.getStart().getDatetime().getDatetime(), proximityTime));
        
        // This rounds up to whole minutes. For example, 61 s becomes 120 → 2 minutes, 1 s becomes
        // 1 minute, and 0 s gives 0, so no spacer is added. A negative gap also gives no spacer,
        // because spacermin is never above 0 then.
        spacerdur += 59; // round up

        int spacermin = spacerdur / 60;
  
        if(spacermin > 0)
        {
          final int height = spacermin * GraphicTimetableView.getMinuteHeight();
          final TripComponentView spacercomp = new TripComponentView(getContext());
          spacercomp.setPadding(0,  0, 0, 0);

          if (PreferenceStore.getInstance().useDrawingCache())
          {
            spacercomp.setDrawingCacheEnabled(true);
            spacercomp.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_AUTO);
          }

          LayoutParams lp = new LinearLayout.LayoutParams(GraphicTimetableView.getTripcomponentWidth(), height);
          lp.setMargins(0, 0, 0, 0);
          spacercomp.setLayoutParams(lp);
          spacercomp.bindComponent(fiTripComponent.EMPTY_COMPONENT, timetable.getType());
          
          // Set invisible to keep the spacing
          if(firsttime)
          {
            spacercomp.setVisibility(INVISIBLE);
          }
          
          addView(spacercomp);
        }
        
        final int dur = comp.getDurationMinutes();
        TripComponentView piece = new TripComponentView(getContext());
        LayoutParams lp = new LinearLayout.LayoutParams(GraphicTimetableView.getTripcomponentWidth(), dur * GraphicTimetableView.getMinuteHeight());
        lp.setMargins(0, 0, 0, 0);
        
        // When this leg directly follows a leg of the same color, it is shortened by 1 px and
        // given a 1 px top margin. That leaves a visible seam while the total height stays the
        // same.
        if(spacermin == 0 && lastColor == comp.getRoute().getColor(timetable.getType()))
        {
          --lp.height;
          lp.setMargins(0,  1, 0, 0);
        }
  
        piece.setLayoutParams(lp);
        piece.bindComponent(comp, timetable.getType());
  
        if (PreferenceStore.getInstance().useDrawingCache())
        {
          piece.setDrawingCacheEnabled(true);
          piece.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_AUTO);
        }
        piece.setPadding(0, 0, 0, 0);
        // The color stored here is the applied tint; an invalid route leaves it at 0.
        lastColor = piece.getRouteColor();
        addView(piece);
        
        firsttime = false;
        // The gap before the next component is measured from the end of this one.
        lastPiece = comp;
      }
    }
  }
}
