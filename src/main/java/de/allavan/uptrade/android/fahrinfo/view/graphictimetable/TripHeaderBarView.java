/*
 * Builds the header row above the trip columns: one fixed-size cell per trip, showing a title and,
 * when the trip has components, a duration subtitle. setTimetable rebuilds the whole row each
 * time. It skips the same trips that TripGraphicView skips and alternates cell colors by the count
 * of cells added, so each header lines up with its column. Touch is refused, so the row moves only
 * when its scroll position is changed from code.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmSchedule;

public class TripHeaderBarView extends ObservableHScrollView
{
  public TripHeaderBarView(Context context)
  {
    super(context);
  }

  public TripHeaderBarView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void setTimetable(Timetable timetable)
  {
    int lastTripIndex = 0;
    
    LinearLayout topLayout = new LinearLayout(getContext());
    // Every cell has the header height and the trip column width from GraphicTimetableView, which
    // keeps the header row as wide as the columns below it.
    topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, GraphicTimetableView.getHeaderHeight()));
    topLayout.setOrientation(LinearLayout.HORIZONTAL);

    // Old cells are cleared before the new row is attached, so repeated calls do not stack rows.
    removeAllViews();
    addView(topLayout);
    
    for (int i = 0, n = timetable.getTripCount(); i < n; ++i)
    {
      kmSchedule schedule = timetable.getSchedule(i);
      if(schedule.getError().isValid())
      {
        continue;
      }
    
      TripHeaderView header = new TripHeaderView(getContext());
      fiTrip trip = timetable.getTrip(i);
      kmSchedule sched = timetable.getSchedule(i);
      header.setLayoutParams(new LinearLayout.LayoutParams(GraphicTimetableView.getTripWidth(), GraphicTimetableView.getHeaderHeight()));
      header.setOrientation(LinearLayout.VERTICAL);
      header.setGravity(Gravity.CENTER);

      // Even-numbered cells use the first background color and odd-numbered cells the second, just
      // as TripView colors its columns.
      if ((lastTripIndex & 1) == 0)
      {
        header.setBackgroundColor(header.getContext().getResources().getColor(R.color.graphictimetable_tripbackground_1));
      }
      else
      {
        header.setBackgroundColor(header.getContext().getResources().getColor(R.color.graphictimetable_tripbackground_2));
      }

      Resources resources = header.getContext().getResources();

      TextView title = new TextView(header.getContext());
      CharSequence titleText = null;

      fiTripComponent comp = trip.getTripComponent(0);

      // The schedule's domain name is used only when the schedule is valid and the timetable type
      // is 0. Otherwise the title comes from the first component's route description.
      if(sched.isValid() && timetable.getType() == 0)
      {
        titleText = sched.getDomainName(resources);
      }
      else
      {
        titleText = comp.getRoute().getDescription(timetable.getType(), resources);
      }

      if (titleText != null)
      {
        title.setText(titleText);
      }
      else
      {
        // The fallback numbers cells by timetable position i + 1, so skipped trips leave gaps. For
        // example, if trip 1 is skipped, the next cells read 1, 3.
        title.setText(resources.getString(R.string.PersonalTimetable_graphicoverview_title_vehicleroute) + " " + (i + 1));
      }
      title.setGravity(Gravity.CENTER_HORIZONTAL);
      title.setTextColor(header.getContext().getResources().getColor(R.color.graphictimetable_headerbar_label_title));
      header.addView(title);

      if(trip.hasTripComponents())
      {
        TextView subtitle = new TextView(header.getContext());
        subtitle.setText(R.string.PersonalTimetable_graphicoverview_subtitle);
        // The subtitle's resource text is loaded first and then has the trip's duration string
        // placed in front of it.
        subtitle.setText(trip.getDurationString() + " " + subtitle.getText());
        subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitle.setTextColor(header.getContext().getResources().getColor(R.color.graphictimetable_headerbar_label_subtitle));
        subtitle.setTextSize(11);
        header.addView(subtitle);
      }

      topLayout.addView(header);
    
      lastTripIndex++;
    }
  }
  
  /**
   * Returning false means touches are neither consumed nor passed to children, so the user cannot
   * scroll this row directly.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    // We don't wan't scrolling by touch
    return false;
  }
}
