/*
 * Base for the search menu items. SearchMenuController calls these three hooks on every item, and
 * each does nothing here, so subclasses override only the ones they react to.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;
import de.allavan.uptrade.android.fahrinfo.view.MenuItemBinding;

/**
 * Item in {@link SearchMenuController}'s overflow menu.
 */
public class SearchItem extends MenuItemBinding {

    public SearchItem(int menuResource) {
        super(menuResource);
    }

    public void onExpandedChanged(boolean expanded) {

    }

    public void updateAdjustments(Adjustment adjustment, fiAdjustments originalX) {
    }

    public void updateTime(boolean isChanged, long millis) {
    }
}
