/*
 * Confirms a backend switch: its positive button starts a BackendSwitchTask with the chosen
 * backend, on the activity held by the BackendChoiceListener that created it, and then dismisses
 * the dialog.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.DialogInterface;

import de.rendavia.mticket.backend.Backend;

import app.storage.BackendSwitchTask;

final class BackendChangeConfirmListener implements DialogInterface.OnClickListener {
    private BackendChoiceListener parent;
    private Backend backend;

    BackendChangeConfirmListener(BackendChoiceListener parent, Backend backend) {
        this.parent = parent;
        this.backend = backend;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new BackendSwitchTask(this.parent.activity).execute(new Backend[]{this.backend});
        dialog.dismiss();
    }
}
