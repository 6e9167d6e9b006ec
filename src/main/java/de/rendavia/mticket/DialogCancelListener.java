/*
 * Records a cancel in the message history through InAppDialog when the AlertDialog built by
 * InAppDialog.show is cancelled, for example by the back key or a touch outside it.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.content.DialogInterface;

import app.storage.InAppMessage;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    private InAppMessage message;
    private Context context;

    DialogCancelListener(Context context, InAppMessage message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        InAppDialog.recordCancel(context, message);
    }

}
