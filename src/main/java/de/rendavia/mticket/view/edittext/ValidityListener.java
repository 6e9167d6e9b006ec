package de.rendavia.mticket.view.edittext;

/**
 * Receives the whole field text after each change.
 */
public interface ValidityListener {
    /**
     * This method is called, when an entry is valid.
     */
    void onValid(String text);

    /**
     * This method is called, when an entry is invalid.
     */
    void onInvalid(String text);
}
