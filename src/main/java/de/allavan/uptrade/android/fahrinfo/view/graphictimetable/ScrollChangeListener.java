/*
 * Callback for scroll offset deltas, optionally naming the ObservableHScrollView that scrolled.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

/**
 * Listens to scroll offset changes
 */
public interface ScrollChangeListener
{
    public void onScrollChanged(int deltaX, int deltaY);
    public void onScrollChanged(ObservableHScrollView source, int deltaX, int deltaY);
}
