/*
 * Runnable that TimetableSearchFragment.onResult posts after a route request reports back; it
 * hides the loading spinner of the child found by findChildFragment, but only when that child is
 * this package's TimetableFragment.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.support.v4.app.Fragment;

final class HistoryRefreshTask implements Runnable
{
    private TimetableSearchFragment fragment;

    HistoryRefreshTask(TimetableSearchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        Fragment frag = fragment.findChildFragment();
        if (frag instanceof TimetableFragment)
        {
            TimetableFragment trip = (TimetableFragment) frag;
            trip.setSpinnerVisible(false);
        }
    }

}
