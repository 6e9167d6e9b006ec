package app.storage;

/**
 * Interface to receive FieldAction results.
 */
public interface ValueListener {

    /**
     * Receives the outcome of a FieldAction.
     */
    void onResult(FieldAction events);

}
