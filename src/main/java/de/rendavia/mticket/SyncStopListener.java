/*
 * Reacts to dynamic content changes by posting a sync restart task to the activity's UI thread.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.sharedprefs.DynamicContentListener;

final class SyncStopListener implements DynamicContentListener {
    final TickeosActivity activity;

    SyncStopListener(TickeosActivity activity) {
        this.activity = activity;
    }

    public final void onDynamicContentChanged() {
        this.activity.runOnUiThread(new StopSyncTask(this));
    }
}
