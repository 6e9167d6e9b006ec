/*
 * Downloads one ticket with details through a TicketListRequest and reports progress through the
 * owning TicketDownloadService. Each run sends 0 before the request. It then sends 1 when the
 * response contains the ticket's purchase id, or -1 when that id is absent or an exception was
 * caught. The finally counts down the service's shared latch on all of these paths, letting
 * downloadTicketTemplates stop waiting. Every result bundle carries the ticket id under TICKET_ID.
 */
package de.rendavia.mticket.services.sync.tickets;

import android.content.Intent;
import android.os.Bundle;

import de.rendavia.mticket.model.ticket.TicketRequest;

import app.storage.LogUtils;
import app.storage.SignedTicket;
import app.storage.TicketInfo;
import app.storage.TicketListRequest;

import java.util.List;

class TicketTemplateTask implements Runnable {

    /**
     * Supplies the result bundle, sendResult and the shared latch, so tasks only work while that
     * service's mLatch belongs to the current download run.
     */
    final TicketDownloadService service;
    private TicketInfo mTicketIdentifier;
    private Intent mIntent;

    public TicketTemplateTask(TicketDownloadService service, TicketInfo ticketIdentifier, Intent intent) {
        this.service = service;
        // Rejects a null identifier in the constructor, before anything is queued, because run
        // reads its ticket id before any error handling.
        if (ticketIdentifier == null) {
            throw new NullPointerException("ticketIdentifier == null");
        }
        this.mTicketIdentifier = ticketIdentifier;
        this.mIntent = intent;
    }

    @Override
    public void run() {
        boolean failed = false;
        Bundle data = service.getServiceResultBundle();
        data.putString(TicketDownloadService.TICKET_ID, mTicketIdentifier.getTicketId());
        try {
            TicketRequest request = new TicketRequest();
            // A locked ticket is sent as a full entry, while an unlocked one is requested by its
            // id alone.
            if (mTicketIdentifier.isLocked()) {
                request.addTicketEntry(mTicketIdentifier);
            } else {
                request.addTicket(mTicketIdentifier.getTicketId());
            }
            service.getApplicationContext();
            request.setDetails(true);
            TicketListRequest tlr = TicketListRequest.create(service.getApplicationContext(), request);
            List<SignedTicket> tickets = null;
            // Sends 0 before the network call, so the receiver sees the download begin even if it
            // then fails.
            service.sendResult(mIntent, 0, data);
            tickets = (List<SignedTicket>) tlr.execute();

            // signal a failure if the ticket was not returned by the server
            boolean ticketFoundOnline = false;
            // A response that omits the requested purchase id counts as a failure even though the
            // request itself succeeded.
            for (SignedTicket ticket : tickets) {
                if (mTicketIdentifier.getTicketId().equals(ticket.getPurchaseId())) {
                    ticketFoundOnline = true;
                    break;
                }
            }
            if (!ticketFoundOnline) {
                service.sendResult(mIntent, -1, data);
                // The finally still runs after this return; failed stays false, so -1 is not sent
                // a second time, and the latch is counted down.
                return;
            }

            service.sendResult(mIntent, 1, data);
        } catch (Exception e) {
            LogUtils.logErrorMessage(TicketDownloadService.TAG, "Downloading TicketTemplate FAILED for " +
                    "TicketIdentifier " + mTicketIdentifier + ". ExceptionMsg: " + e.getMessage());
            LogUtils.logMessageWithThrowable(TicketDownloadService.TAG, "Exception in TicketTemplateTask.run()", e);
            failed = true;
            // Any exception, including runtime ones, is attached to the bundle so the receiver of
            // the -1 result can inspect it.
            data.putSerializable("exception", e);
        } finally {
            if (failed) {
                service.sendResult(mIntent, -1, data);
            }
            // Counted down on every path through run, which keeps the service's await from
            // blocking forever.
            service.mLatch.countDown();
        }
    }
}
