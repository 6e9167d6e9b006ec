/*
 * Callback that TripGraphicView calls with the tapped trip's timetable index.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

public interface OnTripClickListener
{
  public void onTripClicked(int tripIndex);
}
