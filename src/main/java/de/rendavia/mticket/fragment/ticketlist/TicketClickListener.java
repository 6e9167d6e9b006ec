/*
 * Handles a tap on a ticket row. A ticket whose download failed shows the download-failed dialog,
 * and a ticket with a template opens the ticket screen by its purchase ID. Any other ticket does
 * nothing. The context and ticket are fixed when the row is bound.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.view.View;

import app.storage.AppStateHolder;
import app.storage.TicketMeta;
import app.storage.TicketNotFoundException;

import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.ticket.TickeosTicketActivity;

final class TicketClickListener implements View.OnClickListener {

    private TicketMeta ticket;
    private Context context;

    TicketClickListener(Context context, TicketMeta ticket) {
        this.context = context;
        this.ticket = ticket;
    }

    @Override
    public final void onClick(View v) {

        AppStateHolder.getInstance();

        if (ticket.isHasDownloadError()) {
            TickeosLibrary.buildDownloadFailedDialog(context, ticket).show();
        } else {
            TicketMeta.initBackend();
            if (ticket.isHasTemplate()) {
                try {
                    // The activity looks the ticket up by purchase ID; if it is not found, the
                    // exception is swallowed and the tap has no visible effect.
                    TickeosTicketActivity.start(context, ticket.getPurchaseId());
                } catch (TicketNotFoundException e) {
                    // ticket could not be opened, nothing to show
                }
            }
        }


    }
}
