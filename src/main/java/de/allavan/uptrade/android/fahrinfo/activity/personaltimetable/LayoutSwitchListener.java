/*
 * Menu handler that flips the graphical-timetable setting, shows the icon for the other layout,
 * and has the fragment rebuild its layout from the new setting.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.view.MenuItem;

import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

final class LayoutSwitchListener implements MenuItem.OnMenuItemClickListener {

    private TimetableFragment fragment;

    LayoutSwitchListener(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Each branch stores the opposite setting and sets the same icon that onCreateOptionsMenu
        // uses for that setting.
        if (TimetableFragment.isTableLayout()) {
            SettingsManager.getInstance().setGraphicalTimetableEnabled(false);
            fragment.layoutSwitchItem.setIcon(R.drawable.ic_action_timetable_layout_graphic);
        } else {
            SettingsManager.getInstance().setGraphicalTimetableEnabled(true);
            fragment.layoutSwitchItem.setIcon(R.drawable.ic_action_timetable_layout_table);
        }
        fragment.refreshLayout();
        // Returning false leaves the click unconsumed, so normal menu handling still runs.
        return false;
    }
}
