/*
 * Callback interface that receives the integer index of a selected entry.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

public interface IndexSelectListener
{
  public void onIndexSelected(int index);
}
