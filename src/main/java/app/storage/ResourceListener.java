/*
 * Callback for the progress and completion of a resource update.
 */
package app.storage;

public interface ResourceListener
{

    /**
     * Called with no values when an update starts.
     */
    void onProgress(final Integer... elements);

    void onComplete(boolean success);

}
