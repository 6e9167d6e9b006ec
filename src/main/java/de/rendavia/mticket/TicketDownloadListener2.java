package de.rendavia.mticket;

import de.rendavia.mticket.model.resource.TicketResource;

import java.io.File;

/**
 * Receives the result of a ticket download: either the ticket and its barcode file, or a failure.
 */
public interface TicketDownloadListener2 {
    void onDownloaded(TicketResource ticket, File ticketBarcode);

    void onDownloadFailed();
}
