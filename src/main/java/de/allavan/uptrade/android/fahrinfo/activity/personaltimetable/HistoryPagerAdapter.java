/*
 * Supplies the two tab titles for the history pager on the timetable search screen, taken from the
 * fragment's string resources.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

final class HistoryPagerAdapter extends SimplePagerAdapter
{
    private TimetableSearchFragment fragment;

    HistoryPagerAdapter(TimetableSearchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final CharSequence getPageTitle(int position)
    {
        // Position 0 (TAB_CONNECTIONS) gets the timetables title and 1 (TAB_POINTS) the points
        // title; any other position gets an empty string.
        return (position == TimetableSearchFragment.TAB_CONNECTIONS.intValue()) ? fragment.getString(R.string.history_title_timetables) :
               (position == TimetableSearchFragment.TAB_POINTS.intValue()) ? fragment.getString(R.string.history_title_points) : "";

    }

}
