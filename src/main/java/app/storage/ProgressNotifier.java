/*
 * Posted to the main-thread handler by prepareManifest, it passes the running sum of entry sizes
 * and their total to the current listener.
 */
package app.storage;

final class ProgressNotifier implements Runnable
{
    private ResourceManager manager;
    private int             index;
    private int             total;

    public final void run()
    {
        // The listener is held weakly, so this may be null and the update is then dropped.
        final ResourceListener listener = this.manager.getListener();
        if (listener != null)
        {
            listener.onProgress(this.index, this.total);
        }
    }

    ProgressNotifier(final ResourceManager manager, final int index, final int total)
    {
        this.manager = manager;
        this.index = index;
        this.total = total;
    }
}
