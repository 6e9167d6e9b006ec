package app.storage;

/**
 * Interface definition for a callback to be invoked on defined actions.
 */
public interface ActionListener {

    /**
     * Called as soon as action happens.
     */
    void onAction();
}
