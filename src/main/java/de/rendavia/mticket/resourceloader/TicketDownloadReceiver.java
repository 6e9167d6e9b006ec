/*
 * Forwards per-ticket download progress from TicketDownloadService to
 * LibraryManager.ticketDownloadListeners, and both startTicketDownload variants in LibraryManager
 * create one with a new Handler. Start, finish and failure carry the ticket id, an error also
 * carries the HTTP status code, and a final result reports that all downloads are done.
 */
package de.rendavia.mticket.resourceloader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.BaseResultReceiver;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;

@SuppressLint("ParcelCreator")
final class TicketDownloadReceiver extends BaseResultReceiver {

    TicketDownloadReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        HttpResponseStatus status;
        // Read before the switch for every result, so resultData must not be null. A missing key
        // gives null, and only the three per-ticket callbacks pass ticketId on.
        String ticketId = resultData.getString("ticket_id");
        // An error comes with an HTTP status. Other codes are ignored.
        switch (resultCode) {
            case TicketDownloadService.RESULT_PROGRESS:
                // notify all registered download listeners that the download started
                for (TicketDownloadListener syncListener : LibraryManager.ticketDownloadListeners) {
                    syncListener.onTicketDownloadStarted(ticketId);
                }
                break;
            case TicketDownloadService.RESULT_OK:
                for (TicketDownloadListener syncListener : LibraryManager.ticketDownloadListeners) {
                    syncListener.onTicketDownloadFinished(ticketId);
                }
                break;
            case TicketDownloadService.RESULT_ERROR:
                // The status is converted from resultData once, and each listener receives its
                // status code.
                status = convertResultDataToHttpResponseStatus(resultData);
                for (TicketDownloadListener syncListener : LibraryManager.ticketDownloadListeners) {
                    syncListener.onTicketDownloadFailed(ticketId, status.getStatusCode());
                }
                break;
            case TicketDownloadService.RESULT_ALL_TICKETS_FINISHED:
                for (TicketDownloadListener syncListener : LibraryManager.ticketDownloadListeners) {
                    syncListener.onAllTicketDownloadsFinished();
                }
                break;
        }
    }
}
