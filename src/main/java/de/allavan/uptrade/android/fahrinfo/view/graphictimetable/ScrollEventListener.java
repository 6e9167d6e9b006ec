package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

/**
 * Listens to started and ended scrolling 
 */
public interface ScrollEventListener
{
    /**
     * Paired callbacks for the start and the end of a scroll.
     */
    public void onScrollStarted();
    public void onScrollEnded();
}
