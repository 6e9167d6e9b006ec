/*
 * Callback that TripCalculationTask invokes after its trip calculations finish without
 * cancellation.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

public interface OnCalculationsFinishedListener
{
    void onCalculationsFinished();
}
