/*
 * Click handler for web action buttons bound by InAppDialog. It passes the action's link to the
 * host listener's openUrl.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.view.View;

import app.storage.InAppMessage;
import app.storage.MessageAction;

final class WebActionClickListener implements View.OnClickListener {

    private MessageAction action;
    private InAppDialog dialog;
    private InAppMessage message;
    private Context context;

    WebActionClickListener(InAppDialog dialog, MessageAction action, InAppMessage message, Context context) {
        this.dialog = dialog;
        this.action = action;
        this.message = message;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.listener.openUrl(action.getLink());
        // Only fullscreen_launch messages also call onFullscreenLaunch and record a cancel; other
        // types just open the link.
        if (message.getType().equals("fullscreen_launch")) {
            dialog.listener.onFullscreenLaunch();
            InAppDialog.recordCancel(context, message);
        }
    }
}
