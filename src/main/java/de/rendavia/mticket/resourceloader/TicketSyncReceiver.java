/*
 * Forwards ticket-sync progress from TicketSyncService to LibraryManager.ticketSyncListeners, and
 * LibraryManager.startTicketSync builds one per sync with its silent and cancelDownloadsOnStop
 * flags. Results cover a meta start with a count, a meta finish or failure with a ticket id list,
 * a meta stop, and an overall finish or error. An error may show a dialog before listeners hear of
 * it. A meta stop can also chain into LibraryManager.startTicketDownload for all tickets.
 */
package de.rendavia.mticket.resourceloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.TicketMetaListener;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.BaseResultReceiver;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;

import java.util.ArrayList;

@SuppressLint("ParcelCreator")
final class TicketSyncReceiver extends BaseResultReceiver {

    private static final String TAG = TicketSyncReceiver.class.getSimpleName();

    private Context context;
    private boolean silent;
    private boolean cancelDownloadsOnStop;

    TicketSyncReceiver(Handler handler, Context context, boolean silent,
                       boolean cancelDownloadsOnStop) {
        super(handler);
        this.context = context;
        this.silent = silent;
        this.cancelDownloadsOnStop = cancelDownloadsOnStop;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        HttpResponseStatus status;
        // Other codes are ignored.
        switch (resultCode) {
            case TicketSyncService.RESULT_OK:
                // A missing "changed" entry reads as false, so listeners then see an unchanged
                // ticket set.
                boolean changed = resultData.getBoolean("changed");
                for (TicketMetaListener listener : LibraryManager.ticketSyncListeners) {
                    listener.onTicketSyncFinished(changed);
                }
                break;
            case TicketSyncService.RESULT_ERROR:
                status = convertResultDataToHttpResponseStatus(resultData);
                if (!silent) {
                    // Error dialogs need a running Activity, and otherwise only the listeners hear
                    // of the error.
                    if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                        android.app.AlertDialog.Builder dialog = ErrorDialog.createForStatus(context, status);
                        dialog.show();
                    }
                }

                // notify all registered sync listeners that an error occured
                for (TicketMetaListener syncListener : LibraryManager.ticketSyncListeners) {
                    syncListener.onTicketSyncFailed(status);
                }
                break;
            case TicketSyncService.RESULT_META_STARTED:
                // -1 stands for a result without a meta count.
                int metas = resultData.getInt(
                        TicketSyncService.KEY_META_COUNT, -1);
                for (TicketMetaListener listener : LibraryManager.ticketSyncListeners) {
                    listener.onTicketMetaDownloadStarted(metas);
                }
                break;
            case TicketSyncService.RESULT_META_DOWNLOAD_FINISHED:
                ArrayList<String> ids = resultData.getStringArrayList(TicketSyncService.KEY_META_TICKET_LIST);
                for (TicketMetaListener listener : LibraryManager.ticketSyncListeners) {
                    listener.onTicketMetaDownloadFinished(ids);
                }
                break;
            case TicketSyncService.RESULT_META_DOWNLOAD_FAILED:
                // ids is scoped to the whole switch, so this case reuses the variable declared in
                // the finished case, and a missing list gives null.
                ids = resultData.getStringArrayList(TicketSyncService.KEY_META_TICKET_LIST);
                for (TicketMetaListener listener : LibraryManager.ticketSyncListeners) {
                    // Here the status is converted anew for each listener rather than once before
                    // the loop.
                    listener.onTicketMetaDownloadFailed(convertResultDataToHttpResponseStatus(resultData), ids);
                }
                break;
            case TicketSyncService.RESULT_META_STOPPED:
                // The download is started before listeners hear of the stop, using the context
                // saved at construction. startTicketDownload calls init itself and fetches
                // resources for all ticket ids.
                if (cancelDownloadsOnStop) {
                    LibraryManager.startTicketDownload(context);
                }
                for (TicketMetaListener listener : LibraryManager.ticketSyncListeners) {
                    listener.onTicketMetaDownloadStopped();
                }
                break;
        }
    }
}
