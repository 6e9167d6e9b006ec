/*
 * Handles the negative button of the AlertDialog from InAppDialog.addDialogButton, which holds the
 * second action of a message. Web and store actions hand the link to the host and record nothing.
 * Never-show-again and cancel actions write the history through InAppDialog and then dismiss the
 * dialog.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.content.DialogInterface;

import app.storage.InAppMessage;
import app.storage.MessageAction;

final class NegativeButtonListener implements DialogInterface.OnClickListener {

    private InAppDialog dialog;
    private Context context;
    private InAppMessage message;
    private MessageAction action;

    NegativeButtonListener(InAppDialog dialog, Context context, InAppMessage message, MessageAction action) {
        this.dialog = dialog;
        this.context = context;
        this.message = message;
        this.action = action;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // this.dialog is the InAppDialog, while the parameter named dialog is the AlertDialog.
        // While no host listener is set, nothing runs, including the history writes.
        if (this.dialog.listener != null) {
            // An action type other than the four listed has no effect.
            switch (action.getType()) {
                case "web":
                    this.dialog.listener.openUrl(action.getLink());
                    break;
                case "store":
                    this.dialog.listener.openStore(action.getLink());
                    break;
                case "never-show-again":
                    InAppDialog.recordNeverShowAgain(context, message);
                    dialog.dismiss();
                    break;
                case "cancel":
                    InAppDialog.recordCancel(context, message);
                    dialog.dismiss();
                    break;
            }
        }
    }
}
