/*
 * Builds the long-press menu for a ticket row: a choice dialog titled with the ticket's name and a
 * cancel button. The dialog offers to show the ticket only when the ticket has a template; without
 * a template the option list stays empty and no dialog appears.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.view.View;

import de.rendavia.mticket.BaseTickeosFragment;

import app.storage.DialogBuilder;
import app.storage.DialogOption;
import app.storage.StringResources;
import app.storage.TicketMeta;

import de.rendavia.mticket.backend.BackendManager;

import java.util.ArrayList;

final class TicketLongClickListener implements View.OnLongClickListener {

    private BaseTickeosFragment fragment;
    private TicketMeta ticket;
    private String source;

    TicketLongClickListener(BaseTickeosFragment fragment, TicketMeta ticket, String ticketLoader) {
        this.fragment = fragment;
        this.ticket = ticket;
        this.source = ticketLoader;
    }

    @Override
    public final boolean onLongClick(View row) {
        ArrayList<DialogOption> options = new ArrayList<>();


        if (ticket.isHasTemplate()) {
            options.add(new TicketConfirmDialogListener(fragment.getText(StringResources.tickeos_btn_show_ticket), fragment, ticket));
        }

        BackendManager.getActiveBackend();
        BackendManager.getActiveBackend();
        BackendManager.getActiveBackend();

        fragment.getContext();
        TicketMeta.initBackend();

        // Showing is skipped when there are no options.
        if (options.size() > 0)
            DialogBuilder.buildChoiceDialog(fragment.getContext(), options)
                    .setNegativeButton(StringResources.dialog_cancel, null).setTitle(ticket.getTitle())
                    .show();

        // Returning true consumes the long press, even when no dialog was shown, so the row's
        // ordinary click listener does not also fire.
        return true;
    }
}
