package app.storage;

/**
 * Delayed action posted after a successful scan. It hands the dialog to its listener, but only if
 * the dialog is still showing at that time.
 */
final class FingerprintDismissRunnable implements Runnable {

    private FingerprintAuthCallback callback;

    FingerprintDismissRunnable(FingerprintAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A dialog cancelled during the 500 ms delay is skipped, so the listener is not called
        // twice.
        if (callback.dialog.isShowing()) {
            callback.dialog.listener.onFingerprintFallback(callback.dialog);
        }
    }
}
