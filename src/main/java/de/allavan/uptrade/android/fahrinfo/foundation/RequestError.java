package de.allavan.uptrade.android.fahrinfo.foundation;

/**
 * The error of a failed request. getMessage() is the text shown to the user, or null when there
 * is none (the caller then shows a generic or offline message).
 */
public class RequestError {

    private String message;

    public RequestError() {
    }

    public RequestError(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + message + "}";
    }
}
