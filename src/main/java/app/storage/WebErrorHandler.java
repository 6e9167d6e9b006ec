package app.storage;

/**
 * Told about load errors of a web view.
 */
public interface WebErrorHandler {
    /**
     * @param errorCode one of the WebViewClient.ERROR_* codes
     */
    void onWebError(int errorCode);
}
