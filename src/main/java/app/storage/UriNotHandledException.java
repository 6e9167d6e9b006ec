/*
 * A checked exception for tab navigation failures. TabController catches it to also cover its
 * subclasses.
 */
package app.storage;

public class UriNotHandledException extends Exception {
    public UriNotHandledException() {
    }

    public UriNotHandledException(String detailMessage) {
        super(detailMessage);
    }
}
