package de.rendavia.ticketkauf.service;

/**
 * Receives the outcome of a request run by {@link ServiceClient}. Both methods are called on the
 * main thread.
 *
 * @param <T> type of the parsed response
 */
public interface ServiceCallback<T> {

    /**
     * The request has finished, successfully or not. The result always carries a response: the
     * server's reply or, if no reply could be read, one with a synthetic status.
     */
    void onResult(ServiceResult<T> result);

    /**
     * The request was cancelled before its result was delivered, or its login step asked for
     * authentication or a confirmation first (onAuthRequired).
     */
    void onCancelled();
}
