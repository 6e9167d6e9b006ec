/*
 * Broadcast receiver that forwards ResourceService results to the static listener and request
 * lists kept in LibraryManager. A finished broadcast tells every change listener that downloads
 * are done. A file-loaded broadcast first completes and removes each pending request whose key
 * matches the loaded resource, then tells every listener about the resource and its file.
 */
package de.rendavia.mticket.resourceloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.rendavia.mticket.ResourceChangeListener;
import de.rendavia.mticket.model.resource.TicketResource;
import de.rendavia.mticket.services.resources.ResourceService;

import java.io.File;

final class ResourceReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (ResourceService.ACTION_FINISHED.equals(intent.getAction())) {
            intent.getBooleanExtra(ResourceService.RESULT_SUCCESS, false);
            intent.getSerializableExtra("exception");

            // Every registered change listener gets onDownloadsFinished for a finished broadcast.
            for (final ResourceChangeListener listener : LibraryManager.changeListeners) {
                listener.onDownloadsFinished();
            }
        } else if (ResourceService.ACTION_FILE_LOADED.equals(intent.getAction())) {
            final String path = intent.getStringExtra(ResourceService.RESULT_PATH);
            // A missing path gives a null File, which is still passed to matching requests and to
            // listeners.
            final File resourceFile = (path == null) ? null : new File(path);
            final TicketResource resource = intent.getParcelableExtra(ResourceService.RESULT_RESOURCE);

            // Walk backwards so that matched requests can be removed while iterating.
            for (int i = LibraryManager.pendingRequests.size() - 1; i >= 0; --i) {
                final ResourceRequest request = LibraryManager.pendingRequests.get(i);
                if (request.matchesKey(resource)) {
                    request.onFileLoaded(resourceFile);
                    LibraryManager.pendingRequests.remove(i);
                }
            }

            // Listeners hear of the download only after matching requests have been answered and
            // removed.
            for (final ResourceChangeListener listener : LibraryManager.changeListeners) {
                listener.onDownloaded(resource, resourceFile);
            }
        }
    }

}
