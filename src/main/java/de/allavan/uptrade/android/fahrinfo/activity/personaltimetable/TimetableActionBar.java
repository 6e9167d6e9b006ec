/*
 * Forwards the search menu controller's callbacks to TimetableSearchFragment, so reset, time
 * choice, adjustments and search toggling each call one fragment method. The adjustments screen
 * opens as a child fragment whose result goes back to the fragment under request code 34, where
 * onActivityResult stores the chosen adjustments.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;

import app.storage.AdjustmentsFragment;
import app.storage.SearchMenuController;

final class TimetableActionBar extends SearchMenuController
{
    private TimetableSearchFragment fragment;

    TimetableActionBar(TimetableSearchFragment fragment, Context context)
    {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected final void onReset()
    {
        fragment.resetSearch();
    }

    @Override
    protected final void onTimeRequested()
    {
        fragment.openDateTimeDialog();
    }

    @Override
    protected final void onAdjustmentsRequested()
    {
        TimetableSearchFragment frag = fragment;
        Timetable timetable = frag.getTimetable();
        // With no timetable yet, the adjustments screen opens with null adjustments.
        final fiAdjustments adjustments = timetable != null ? timetable.getAdjustments() : null;
        AdjustmentsFragment adj = new AdjustmentsFragment(adjustments, "vba");
        adj.setTargetFragment(frag, 34);
        frag.addChildFragment(adj);
    }

    @Override
    public final void setSearching(boolean doSearch)
    {
        // True starts a route search; false cancels any running one.
        if (doSearch)
            fragment.startRouteSearch();
        else
            fragment.cancelRoute();
    }

}
