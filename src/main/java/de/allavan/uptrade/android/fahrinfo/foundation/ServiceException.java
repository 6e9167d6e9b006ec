package de.allavan.uptrade.android.fahrinfo.foundation;

/**
 * The "exception" member of a service response: an error code, a technical message, an internal
 * message ("message") and the text meant for the user ("publicMessage").
 */
public class ServiceException extends ResponseError {

    private int code;
    private String technicalMessage;
    private String publicMessage;

    public ServiceException() {
    }

    /**
     * The text for the user; null when the server sent none.
     */
    @Override
    public final String getMessage() {
        return publicMessage;
    }

    @Override
    public final String toString() {
        return ServiceException.class.getSimpleName() + "{code=" + code + ", " + publicMessage + " -+- "
                + super.getMessage() + " -+- " + technicalMessage + "}";
    }
}
