package de.rendavia.mticket;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Builder helper for a positive button, the counterpart of
 * {@link BaseDialog#withNeutralButton(AlertDialog.Builder, int, DialogInterface.OnClickListener)}.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Replaces any positive button already set.
     */
    public static AlertDialog.Builder setPositiveButton(final AlertDialog.Builder builder, final int label,
                                                        final DialogInterface.OnClickListener listener) {
        return builder.setPositiveButton(label, listener);
    }
}
