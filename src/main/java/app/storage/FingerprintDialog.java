/*
 * Dialog that runs a fingerprint scan while it is visible. onStart begins a scan with a fresh
 * cancellation signal and a new FingerprintAuthCallback, and onStop cancels it. That callback
 * updates this dialog's views and signal directly. Pressing the use-password button cancels the
 * dialog, and the owner's cancel listener handles the rest.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This provides fingerprint authentication functionality.
 * The given listener is notified shortly after the fingerprint authentication succeeded.
 */
public class FingerprintDialog extends Dialog implements View.OnClickListener {

    /**
     * statusText and iconView are null until onCreate. FingerprintAuthCallback writes to both.
     */
    TextView statusText;

    ImageView iconView;

    /**
     * Shared with FingerprintAuthCallback, which cancels it on success and checks it on error.
     */
    CancellationSignal cancellationSignal;

    /**
     * FingerprintDismissRunnable uses this listener after a successful scan.
     */
    FingerprintFallbackListener listener;

    public FingerprintDialog(Context context, FingerprintFallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tickeos_dialog_fingerprint);
        findViewById(ViewIds2.btn_use_password).setOnClickListener(this);
        statusText = (TextView) findViewById(ViewIds2.fingerprint_status);
        iconView = (ImageView) findViewById(ViewIds2.fingerprint_icon);
        // The dialog cannot be cancelled by back or an outside touch. It leaves through the button
        // or the callback.
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A cancelled signal cannot be reused, so a restart after onStop or after a success gets a
        // new one.
        if (cancellationSignal == null || cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
        }

        final FingerprintManagerCompat fingerprintManager =
                FingerprintManagerCompat.from(getContext());
        iconView.setImageResource(R.drawable.ic_fingerprint);
        // Starts the scan with no crypto object, flags 0 and no handler. Each start creates a new
        // callback, so authResultReceived begins false.
        fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintAuthCallback(this), null);
    }

    @Override
    protected void onStop() {
        // Stops the scan whenever the dialog is hidden. The error callback that follows sees the
        // cancelled signal and returns early.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        cancel();
    }
}
