/*
 * Menu item that asks its owner controller to open the adjustments screen and uses adjustment
 * state to set its own visibility and icon. The controller passes each adjustments update here.
 * The item is shown only when the changed adjustments exist and have visible fields.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;

final class AdjustmentsSearchItem extends SearchItem {
    private SearchMenuController owner;

    AdjustmentsSearchItem(SearchMenuController owner) {
        super(R.id.timetable_search_adjustments);

        this.owner = owner;
    }

    @Override
    public final boolean performAction() {
        owner.onAdjustmentsRequested();
        return true;
    }

    @Override
    public final void updateAdjustments(Adjustment changeAdjustments, fiAdjustments defaultAdjustments) {
        super.updateAdjustments(changeAdjustments, defaultAdjustments);
        // Hide adjustment button unless advanced adjustment is enabled
        final boolean visible = changeAdjustments != null && changeAdjustments.hasVisibleFields();
        setVisible(visible);
        // Display visual cue if changes are non-compatible with defaults
        if (visible) {
            // A null default counts as unmodified and gives the plain icon; otherwise the changed
            // icon is used whenever isCompatible reports false.
            boolean modified = !(defaultAdjustments == null || AdjustmentHelper.isCompatible(changeAdjustments, defaultAdjustments));
            setIconResId(modified
                    ? R.drawable.ic_action_settings_changed
                    : R.drawable.ic_action_settings);
        }
    }
}
