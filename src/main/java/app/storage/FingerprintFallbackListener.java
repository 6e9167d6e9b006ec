package app.storage;

/**
 * A callback to be implemented by classes that need to be
 * notified when the fingerprint authentication of a {@link FingerprintDialog} succeeded
 */
public interface FingerprintFallbackListener {

    /**
     * Runs on the UI thread, and only while the dialog is still showing.
     */
    void onFingerprintFallback(FingerprintDialog dialog);

}
