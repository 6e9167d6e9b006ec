/*
 * Runnable that restarts manifest sync: it stops the running manifest sync service, then starts a
 * new sync through the library manager with both flags set to true.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;

final class StopSyncTask implements Runnable {
    private SyncStopListener listener;

    StopSyncTask(SyncStopListener listener) {
        this.listener = listener;
    }

    public final void run() {
        ManifestSyncService.stop(this.listener.activity.getApplicationContext());
        LibraryManager.startManifestSync(this.listener.activity.getApplicationContext(), true, true);
    }
}
