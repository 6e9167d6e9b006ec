package app.storage;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Interface definition for a callback to be invoked on response status.
 *
 */
public interface ResponseStatusListener {

    /**
     * Called as soon as {@link HttpResponseStatus} is available.
     * @param status the new response status
     */
    void onStatus(HttpResponseStatus status);
}
