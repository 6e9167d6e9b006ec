/*
 * Checked exception for a failed load, optionally wrapping its cause.
 */
package app.storage;

public final class LoadException extends Exception {

    public LoadException() {
        super();
    }

    public LoadException(Throwable throwable) {
        super(throwable);
    }

}
