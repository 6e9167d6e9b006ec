package de.rendavia.mticket.resourceloader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.BaseResultReceiver;

/**
 * Forwards per-ticket download results to ticketDownloadListeners.
 */
@SuppressLint("ParcelCreator")
final class TicketDownloadReceiver extends BaseResultReceiver {

    TicketDownloadReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        HttpResponseStatus status;
        // resultData must not be null. ticket_id is null when the bundle has no such key.
        String ticketId = resultData.getString("ticket_id");
        // Code 0 means started, 1 finished, -1 failed with an HTTP status, and 2 all downloads
        // finished. Other codes are ignored.
        switch (resultCode) {
            case 0:
                // notify all registered download listeners that the download started
                for (TicketDownloadListener syncListener : LibraryManager.ticketDownloadListeners) {
                    syncListener.onTicketDownloadStarted(ticketId);
                }
                break;
            case 1:
                for (TicketDownloadListener syncListener : LibraryManager.ticketDownloadListeners) {
                    syncListener.onTicketDownloadFinished(ticketId);
                }
                break;
            case -1:
                status = convertResultDataToHttpResponseStatus(resultData);
                for (TicketDownloadListener syncListener : LibraryManager.ticketDownloadListeners) {
                    syncListener.onTicketDownloadFailed(ticketId, status.getStatusCode());
                }
                break;
            case 2:
                for (TicketDownloadListener syncListener : LibraryManager.ticketDownloadListeners) {
                    syncListener.onAllTicketDownloadsFinished();
                }
                break;
        }
    }
}
