/*
 * Plain LinearLayout used as one trip's header cell; TripHeaderBarView sets its size, orientation,
 * color and labels.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.widget.LinearLayout;

public class TripHeaderView extends LinearLayout
{
  private static final String TAG = TripHeaderView.class.getSimpleName();
  
  public TripHeaderView(Context context)
  {
    super(context);
  }
}
