package app.storage;

/**
 * A form field whose choice decides a semester type and reports it to registered Callbacks.
 */
public interface Predicate {

    /**
     * Registers change to be told of semester type changes.
     *
     * @return true if change was added.
     */
    boolean test(Callback change);
}
