/*
 * Runs HistoryListView.loadItems on an AsyncTask worker thread, then hands the result to
 * onItemsLoaded on the UI thread and swaps the progress bar for the empty-state text.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

final class HistoryLoadTask<T> extends AsyncTask<Void, Void, List<T>> {
    private HistoryListView<T> listView;

    HistoryLoadTask(HistoryListView<T> listView) {
        this.listView = listView;
    }

    @Override
    protected final List<T> doInBackground(Void... params) {
        return listView.loadItems();
    }

    @Override
    protected final void onPostExecute(List<T> result) {
        // A load cancelled by refresh() or detachment leaves the list and progress bar untouched;
        // a newer task takes over.
        if (!isCancelled()) {
            listView.onItemsLoaded(result);
            // den Ladebalken ausblenden
            if (listView.progressBar != null) {
                listView.progressBar.setVisibility(View.GONE);
                listView.emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

}
