/*
 * Click handler for the cancel button in layouts bound by InAppDialog. It first writes the cancel
 * to the message history, then tells the host listener, with the choice of callback depending on
 * the message type.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.view.View;

import app.storage.InAppMessage;

final class InAppCancelClickListener implements View.OnClickListener {

    private InAppDialog dialog;
    private InAppMessage message;
    private Context context;

    InAppCancelClickListener(InAppDialog dialog, Context context, InAppMessage message) {
        this.dialog = dialog;
        this.context = context;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The cancel is recorded for every message type. Only inline_dashboard, inline_cart and
        // fullscreen_launch messages also call back into the host.
        InAppDialog.recordCancel(context, message);
        if (message.getType().equals("inline_dashboard") || message.getType().equals("inline_cart")) {
            dialog.listener.onInlineAction();
        }
        if (message.getType().equals("fullscreen_launch")) {
            dialog.listener.onFullscreenLaunch();
        }
    }
}
