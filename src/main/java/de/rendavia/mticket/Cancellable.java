package de.rendavia.mticket;

/**
 * Implemented by ServiceRequestTask, which drops late results once this returns true.
 */
public interface Cancellable {
    /**
     * @return {@code true} if the task has been cancelled, {@code false} otherwise.
     */
    boolean isCancelled();
}
