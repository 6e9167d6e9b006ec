/*
 * Menu item whose action calls the owner's onReset and reports the selection as handled by
 * returning true.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

final class ResetSearchItem extends SearchItem {
    private SearchMenuController owner;

    ResetSearchItem(SearchMenuController owner) {
        super(R.id.timetable_search_reset);
        this.owner = owner;
    }

    @Override
    public final boolean performAction() {
        owner.onReset();
        return true;
    }
}
