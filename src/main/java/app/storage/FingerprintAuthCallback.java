/*
 * Receives fingerprint scan results for one FingerprintDialog and updates that dialog's status
 * text, text colour and icon. A successful scan cancels the dialog's signal and, 500 ms later, a
 * FingerprintDismissRunnable notifies the dialog's listener. An authentication error closes the
 * dialog, showing the message only if some result came first.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

final class FingerprintAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

    final FingerprintDialog dialog;

    /**
     * Becomes true on the first success, help or failure callback. onAuthenticationError uses it
     * to tell an error that arrives right at start-up from one that comes after user interaction.
     */
    private boolean authResultReceived = false;

    FingerprintAuthCallback(FingerprintDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onAuthenticationSucceeded(final FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        authResultReceived = true;
        // The signal is cancelled first, so a later onAuthenticationError for this session returns
        // early at the isCanceled check.
        dialog.cancellationSignal.cancel();
        dialog.statusText.setText(StringResources.tickeos_fingerprint_status_auth_success);
        dialog.statusText.setTextColor(ViewUtils.getThemeColor(dialog.getContext(),
                R.attr.tickeos_text_color_success));
        dialog.iconView.setImageResource(R.drawable.ic_fingerprint_success);
        // The delay keeps the success state visible before the listener runs. The runnable checks
        // that the dialog is still showing.
        dialog.statusText.postDelayed(new FingerprintDismissRunnable(this), 500L);
    }

    @Override
    public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        // Help and failure both count as a result, so a following error is reported in a new
        // dialog instead of being silent.
        authResultReceived = true;
        dialog.statusText.setText(helpString);
        dialog.statusText.setTextColor(ViewUtils.getThemeColor(dialog.getContext(),
                R.attr.tickeos_text_color_description)
        );
        dialog.iconView.setImageResource(R.drawable.ic_fingerprint);
    }

    @Override
    public final void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        authResultReceived = true;
        dialog.statusText.setText(StringResources.tickeos_fingerprint_status_auth_failed);
        dialog.statusText.setTextColor(ViewUtils.getThemeColor(dialog.getContext(),
                R.attr.tickeos_text_color_error));
        dialog.iconView.setImageResource(R.drawable.ic_fingerprint_error);
    }

    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        dialog.iconView.setImageResource(R.drawable.ic_fingerprint_error);

        // A cancelled signal means success or onStop ended the session on purpose, so nothing more
        // is shown.
        if (dialog.cancellationSignal.isCanceled()) {
            return;
        }
        // With no earlier result the dialog simply closes. Its cancel listener then moves the
        // fragment to password entry.
        if (!authResultReceived) {
            dialog.cancel();
            return;
        }
        dialog.cancel();
        // Show the error message in a new dialog
        new AlertDialog.Builder(dialog.getContext())
                .setMessage(errString)
                .show();
    }

}
