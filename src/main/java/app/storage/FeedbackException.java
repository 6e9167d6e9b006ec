package app.storage;

/**
 * A setting that is missing or has the wrong form.
 */
public class FeedbackException extends RuntimeException {

    public FeedbackException(String message) {
        super(message);
    }
}
