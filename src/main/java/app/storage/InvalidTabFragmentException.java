/*
 * Thrown by TabController when the fragment stored under a tab's tag is not a TabFragment.
 */
package app.storage;

public final class InvalidTabFragmentException extends UriNotHandledException {
    public InvalidTabFragmentException() {
    }

    public InvalidTabFragmentException(String detailMessage) {
        super(detailMessage);
    }
}
