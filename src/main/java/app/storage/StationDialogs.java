/*
 * Builds a titled dialog builder that lists the given points through a StationAdapter reporting to
 * the default ResultSignal.
 */
package app.storage;

import android.app.AlertDialog;
import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import java.util.List;

public final class StationDialogs {
    /**
     * Create a dialog builder pre-filled with a {@link StationAdapter} backed
     * by the specified points.
     */
    public static AlertDialog.Builder createStationPickerDialog(
            Context context, List<fiPoint> points, StationPickDialogListener listener) {
        StationAdapter adapter = new StationAdapter(context, points);
        adapter.setFeedback(ResultSignal.getDefault());
        // The adapter is stored on the listener before the builder is returned, so it is in place
        // by the time any item click arrives.
        listener.adapter = adapter;
        return new AlertDialog.Builder(context)
                .setTitle(R.string.Request_response_verified_station)
                .setAdapter(adapter, listener);
    }
}
