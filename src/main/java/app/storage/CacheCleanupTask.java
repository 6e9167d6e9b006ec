/*
 * Runs storage migrations and cleanups off the main thread, then moves the owning download step to
 * its finished state. The work happens in doInBackground, and the state change runs in
 * onPostExecute on the main thread.
 */
package app.storage;

import android.os.AsyncTask;

import de.allavan.uptrade.android.core.EosApplication;

final class CacheCleanupTask extends AsyncTask<Void, Void, Void> {

    private ManifestDownloadStep owner;
    private FavoritePointStore mapCache;
    private FavoriteTimetableStore routeCache;

    CacheCleanupTask(ManifestDownloadStep owner, FavoritePointStore mapCache, FavoriteTimetableStore routeCache) {
        this.owner = owner;
        this.mapCache = mapCache;
        this.routeCache = routeCache;
    }


    @Override
    protected Void doInBackground(Void... params) {
        return cleanOldData();
    }

    @Override
    protected void onPostExecute(Void result) {
        owner.setState(ManifestDownloadStep.STATE_FINISHED);
    }

    /**
     * All steps run in order inside one try, so a failure in any step skips every later one. The
     * exception is logged as a warning and null is still returned, so onPostExecute finishes the
     * step either way.
     */
    private Void cleanOldData() {
        try {
            mapCache.upgradeHashCodes();
            routeCache.migrateHashCodes();
            EosApplication.cleanUp();
            StorageCleaner.cleanUp();

            // entries older than 60 days are removed
            long cutoff = System.currentTimeMillis() - 5184000000L;
            FavoriteTimetableStore.getInstance().deleteStaleEntries(cutoff);
            FavoritePointStore.getInstance().deleteOlderThan(cutoff);
        } catch (Exception e) {
            LogUtil.warn(ManifestDownloadStep.TAG, new RuntimeException(e));
        }
        return null;
    }
}
