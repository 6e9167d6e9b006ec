package app.storage;

import de.rendavia.mticket.view.FieldManager;

/**
 * Interface for views, that can provide a FieldManager instance.
 */
public interface ViewProvider {

    /**
     * Returns a FieldManager, not an Android View.
     */
    FieldManager getView();

}
