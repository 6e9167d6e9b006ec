/*
 * Callback for a step run's outcome: completion, or failure flagged as aborted.
 */
package app.storage;

public interface CompletionListener {
    void onComplete();

    void onFailure(boolean aborted);
}
