package de.rendavia.mticket.view;

/**
 * Controller which can be refreshed
 */
public interface Refreshable {

    /**
     * Reloads the controller's current state.
     */
    void refresh();
}
