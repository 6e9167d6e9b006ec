/*
 * Callback interface notified, with no arguments, when underlying data changes.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

public interface DataChangeListener
{
    public void onDataChanged();
}
