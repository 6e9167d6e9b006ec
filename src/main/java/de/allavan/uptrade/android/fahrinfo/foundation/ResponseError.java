package de.allavan.uptrade.android.fahrinfo.foundation;

/**
 * An error the server reported in its response.
 */
public class ResponseError extends RequestError {

    public ResponseError() {
    }

    public ResponseError(final String message) {
        super(message);
    }
}
