package de.rendavia.mticket.fragment.ticketlist;

import android.content.DialogInterface;

import de.rendavia.mticket.BaseTickeosFragment;

import app.storage.BackendConfigRegistry;
import app.storage.DialogOption;
import app.storage.TicketMeta;

/**
 * Dialog option that confirms the action on a ticket.
 */
final class TicketConfirmDialogListener extends DialogOption {

    /**
     * The host of this listener.
     */
    private BaseTickeosFragment host;

    /**
     * The ticket to act upon.
     */
    private TicketMeta ticket;

    /**
     * Constructs a confirm dialog listener.
     *
     * @param text   The display text.
     * @param host   The hosting fragment.
     * @param ticket The ticket to act upon.
     */
    TicketConfirmDialogListener(final CharSequence text, BaseTickeosFragment host, final TicketMeta ticket) {
        super(text);
        this.host = host;
        this.ticket = ticket;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        BackendConfigRegistry.getBackendConfig();
        // This needs host.getContext(), so the fragment must still be attached when the button is
        // pressed. The button index is ignored.
        TicketListHelper.handleTicketConfirm(host.getContext(), ticket);
    }
}
