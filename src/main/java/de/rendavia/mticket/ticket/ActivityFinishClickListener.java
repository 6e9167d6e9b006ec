/*
 * Dialog button listener that finishes the ticket activity when any button is pressed; the dialog
 * and button index are ignored.
 */
package de.rendavia.mticket.ticket;

import android.content.DialogInterface;

final class ActivityFinishClickListener implements DialogInterface.OnClickListener {
    private TickeosTicketActivity activity;

    ActivityFinishClickListener(final TickeosTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }
}
