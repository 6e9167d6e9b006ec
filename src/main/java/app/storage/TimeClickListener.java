/*
 * Click listener for the time item's action view; each click calls TimeSearchItem.onTimeClick,
 * which requests a time change.
 */
package app.storage;

import android.view.View;

final class TimeClickListener implements View.OnClickListener {
    private TimeSearchItem timeItem;

    TimeClickListener(TimeSearchItem timeItem) {
        this.timeItem = timeItem;
    }

    @Override
    public final void onClick(View view) {
        timeItem.onTimeClick();
    }
}
