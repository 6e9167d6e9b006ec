/*
 * Turns a View click into a DialogInterface click with a fixed dialog and button code.
 * DialogField.showDialog installs it on the dialog's positive and negative buttons, so clicks go
 * to the field's onClick, which decides whether to dismiss.
 */
package app.storage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {

    private final DialogInterface.OnClickListener listener;
    private final Dialog dialog;
    private final int which;

    public DialogButtonClickListener( final Dialog dialog,  final DialogInterface.OnClickListener listener, final int which) {
        this.dialog = dialog;
        this.listener = listener;
        this.which = which;
    }

    @Override
    public final void onClick(final View v) {
        listener.onClick(dialog, which);
    }
}
