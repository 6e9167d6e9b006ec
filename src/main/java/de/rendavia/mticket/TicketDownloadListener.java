/*
 * Callbacks for each ticket download's start, failure or finish, and for all downloads finishing.
 */
package de.rendavia.mticket;

public interface TicketDownloadListener {

    void onTicketDownloadStarted(String ticketIdentifier);

    void onTicketDownloadFailed(String ticketIdentifier, int errorType);

    void onAllTicketDownloadsFinished();

    void onTicketDownloadFinished(String ticketIdentifier);
}
