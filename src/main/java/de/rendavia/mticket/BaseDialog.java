package de.rendavia.mticket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.storage.StringResources;

/**
 * Base dialog with builder helpers for a neutral "set" button.
 */
public abstract class BaseDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /**
     * Initialize an alert dialog to show as result or occurring error.
     */
    public static AlertDialog.Builder createBuilder(final Context context) {
        // The neutral button has no listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(context)
                .setNeutralButton(StringResources.dialog_set, null);
    }

    /**
     * Replaces any neutral button already set, including the default from createBuilder.
     */
    public static AlertDialog.Builder withNeutralButton(final AlertDialog.Builder builder, final int label, final OnClickListener listener) {
        return builder.setNeutralButton(label, listener);
    }

    /**
     * Legacy constructor only called by existing subclasses.
     */
    protected BaseDialog(final Context context) {
        super(context);
    }

    @Deprecated
    private CharSequence title;

    @Deprecated
    private CharSequence message;

    @Deprecated
    private OnClickListener buttonListener;

    @Override
    @Deprecated
    protected void onCreate(final Bundle savedInstanceState) {
        // Title, message and button must be set before super.onCreate, which builds the dialog
        // content from them.
        setTitle(title);
        setMessage(message);
        setButton(AlertDialog.BUTTON_POSITIVE, this.getContext().getText(StringResources.dialog_set), buttonListener);

        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing.
     */
    @Override
    @Deprecated
    public void onClick(final DialogInterface dialog, final int which) {

    }

}
