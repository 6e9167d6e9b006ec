/*
 * Mirrors progress values onto an Android progress dialog. The setters only store values. update
 * shows the dialog on its first call, creating a horizontal one if none was passed in, then copies
 * the stored values onto it and dismisses it if finish was requested.
 */
package app.storage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public class ProgressDialogView implements ProgressListener {

    private ProgressDialog dialog;
    private Context context;
    private int progress;
    private int max = 1;
    private boolean indeterminate;
    private boolean dismissRequested;

    private boolean shown;
    private DialogInterface.OnCancelListener cancelListener;

    public ProgressDialogView(Context context, ProgressDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Zero becomes 1, so the dialog never receives a zero maximum: setMax(0) stores 1 and
     * setMax(500) stores 500.
     */
    @Override
    public void setMax(int newMax) {
        max = (newMax == 0 ? 1 : newMax);
    }

    @Override
    public void setProgress(int value) {
        progress = value;
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    @Override
    public void update() {
        if (!shown) {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setTitle(R.string.LoadingView_manifest_downloading_title);
                dialog.setMessage(context.getString(R.string.LoadingView_manifest_downloading_text));
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setCancelable(false);
                if (cancelListener != null) {
                    dialog.setButton(DialogInterface.BUTTON3, context.getString(R.string.cancel), new PredownloadCancelClickListener());
                    dialog.setOnCancelListener(cancelListener);
                }
            }

            dialog.show();

            shown = true;
        }

        dialog.setIndeterminate(indeterminate);
        dialog.setMax(max);
        dialog.setProgress(progress);

        if (dismissRequested)
            dialog.dismiss();
    }

    /**
     * Dismissal waits for the next update, which applies the final values first.
     */
    @Override
    public void finish() {
        dismissRequested = true;
    }

    /**
     * Dismisses at once, unlike finish.
     */
    @Override
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
