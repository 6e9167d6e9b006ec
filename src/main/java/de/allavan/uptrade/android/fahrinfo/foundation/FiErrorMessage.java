/*
 * Holds an error code and three message texts, but exposes only the public text; toString joins
 * the public and internal messages.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

public final class FiErrorMessage {
    private int code;
    private String technicalMessage;
    private String message;
    private String publicMessage;

    public final String getPublicMessage() {
        return publicMessage;
    }

    @Override
    public final String toString() {
        // An unset part prints as "null", so a message with nothing set renders as "null -+-
        // null".
        return publicMessage + " -+- " + message;
    }
}
