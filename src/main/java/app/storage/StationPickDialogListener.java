/*
 * Turns a click in a station list dialog into the picked point: the clicked position is looked up
 * in the adapter and handed to onStationPicked.
 */
package app.storage;

import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

public abstract class StationPickDialogListener implements DialogInterface.OnClickListener {
    /**
     * Must be set before the first click, since onClick reads it without a null check.
     */
    StationAdapter adapter;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fiPoint item = adapter.getItem(which);
        onStationPicked(item);
    }

    protected abstract void onStationPicked(fiPoint point);
}
