/*
 * Callbacks for ticket sync and metadata download: start with a count, stop, finish with
 * downloaded ids, and failure with an HTTP status and the ids not downloaded.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.request.HttpResponseStatus;

import java.util.List;

public interface TicketMetaListener {

    void onTicketMetaDownloadStopped();

    void onTicketSyncFailed(HttpResponseStatus status);

    void onTicketMetaDownloadStarted(int size);

    void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> ticketsNotDownloaded);

    void onTicketMetaDownloadFinished(List<String> ticketsDownloaded);

    void onTicketSyncFinished(boolean changed);
}
