/*
 * Posted when updateManifest starts, it calls onProgress with no values, marking the start, unless
 * the weakly held listener is gone.
 */
package app.storage;

final class ResourceStartNotifier implements Runnable
{
    private ResourceManager manager;

    public final void run()
    {
        final ResourceListener listener = this.manager.getListener();
        if (listener != null)
        {
            listener.onProgress();
        }
    }

    ResourceStartNotifier(final ResourceManager manager)
    {
        this.manager = manager;
    }
}
