/*
 * Runs a report-folder update on a background thread and hands the outcome to the loader's
 * listeners on the main thread. doInBackground calls fetchUpdate, which deletes expired reports
 * and then asks ReportUpdater for new data, wrapping a RequestException as a left value and the
 * statistics as a right value. onPostExecute acts only when the task was not cancelled and is
 * still the loader's current updateTask. It then clears that reference and the loader's updating
 * state and calls onFailed or onReportsUpdated on every listener.
 */
package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.os.AsyncTask;

import app.storage.Either;
import app.storage.LogUtil;
import app.storage.RequestException;
import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;

/**
 * Update the reports in background.
 */
final class ReportUpdateTask extends AsyncTask<Void, Void, Either<Throwable, UpdateStats>> {
    private boolean includeDismissed;
    /**
     * Owning loader whose updateTask, listeners and updating state this task reads and resets in
     * onPostExecute.
     */
    private ReportLoader loader;

    ReportUpdateTask(ReportLoader loader) {
        this.loader = loader;
        includeDismissed = false;
    }

    @Override
    protected final Either<Throwable, UpdateStats> doInBackground(Void... v) {
        return fetchUpdate();
    }

    @Override
    protected final void onPostExecute(Either<Throwable, UpdateStats> result) {
        // The identity check drops results from a task the loader has already replaced, so only
        // the latest task clears state and notifies listeners.
        if (!isCancelled() && loader.updateTask == this) {
            loader.updateTask = null;
            ReportLoader.clearUpdating();
            // Listeners are copied to an array first, so a listener that registers or unregisters
            // during its callback does not change what this loop walks.
            ReportUpdateListener[] listenerArray = loader.listeners
                    .toArray(new ReportUpdateListener[loader.listeners.size()]);
            if (result.getLeftFlag()) {
                for (ReportUpdateListener l : listenerArray) {
                    l.onFailed();
                }
                LogUtil.warn(ReportLoader.TAG, result.getLeftValue());
            } else {
                // commit() writes synchronously before the listeners run, so a listener that reads
                // "reports.last_update" sees the new time.
                UpdateStats stats = result.getRightValue();
                // Save the time of the last update:
                SettingsManager.getInstance().getPreferences().edit()
                        .putLong("reports.last_update", stats.lastUpdate)
                        .commit();
                for (ReportUpdateListener l : listenerArray) {
                    l.onReportsUpdated(stats);
                }
            }
        }
    }

    private Either<Throwable, UpdateStats> fetchUpdate() {
        ReportUpdater updater = new ReportUpdater();
        updater.deleteExpiredReports();
        Either<Throwable, UpdateStats> either;
        try {
            // includeDismissed is always false here, so the ids of stored reports are excluded from
            // the request.
            UpdateStats stats = updater.fetchUpdate(includeDismissed);
            either = Either.right(stats);
        } catch (RequestException e) {
            // Only RequestException becomes a left value; any other exception propagates out of
            // doInBackground.
            either = Either.left(e);
        }
        return either;
    }
}
