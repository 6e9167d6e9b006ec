/*
 * Handles a pick in the backend choice dialog. The clicked index selects a backend from
 * BackendManager's list. If that backend is not already active, a confirmation dialog opens, and
 * its set button passes the choice to BackendChangeConfirmListener.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.app.AlertDialog;
import android.content.DialogInterface;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;

import app.storage.StringResources;

final class BackendChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Package-visible so that BackendChangeConfirmListener can reach the activity when it starts
     * the switch task.
     */
    final TickeosActivity activity;

    BackendChoiceListener(TickeosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder builder;
        // Assumes which is a position in the list returned by getBackends().
        Backend backend = BackendManager.getBackends().get(which);
        // Picking the backend that is already active skips the confirmation, and the choice dialog
        // closes either way.
        if (!backend.equals(BackendManager.getActiveBackend())) {
            builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(StringResources.backend);
            builder.setMessage(StringResources.dialog_backend_change_confirm);
            // Not cancelable, so the user must press set or cancel.
            builder.setCancelable(false);
            builder.setPositiveButton(StringResources.dialog_set, new BackendChangeConfirmListener(this, backend));
            builder.setNegativeButton(StringResources.dialog_cancel, new CancelDialogListener());
            builder.create().show();
        }
        dialog.dismiss();
    }
}
