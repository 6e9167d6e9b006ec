/*
 * Reads the report items of one tab type from the database on a background thread. Back on the
 * main thread, it stores them in the ReportLoader, starts the next queued tab and tells the
 * listeners.
 */
package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

final class ReportLoadTask extends AsyncTask<Void, Void, List<ReportItem>> {
    private ReportLoader loader;
    private int type;

    ReportLoadTask(final ReportLoader loader, final int type) {
        this.loader = loader;
        this.type = type;
    }

    @Override
    protected final List<ReportItem> doInBackground(final Void... voids) {
        return loader.loadItems(type);
    }

    @Override
    protected final void onPostExecute(final List<ReportItem> items) {
        // A cancelled or superseded task drops its result, because cancelPending nulls loadTask
        // and a newer task may hold it. loadTask must be nulled before startNextLoad, or the queue
        // would never advance.
        if (!isCancelled() && loader.loadTask == this) {
            loader.setItems(type, items);
            loader.loadTask = null;
            loader.startNextLoad();
            // Iterating over a copy lets a listener add or remove itself from the set while being
            // notified without breaking the loop.
            for (ReportUpdateListener listener : new ArrayList<ReportUpdateListener>(loader.listeners)) {
                listener.onProgress(type);
            }
        }
    }
}
