/*
 * Runs an UpdateCheck on a background thread and, on the main thread, reports its boolean to the
 * manager's listener and clears manager.loadTask so isDownloading turns false.
 */
package app.storage;

import android.os.AsyncTask;

final class UpdateCheckTask extends AsyncTask
{
    private ResourceManager manager;
    private UpdateCheck     checker;

    protected final Object doInBackground(final Object[] params)
    {
        return this.checker.runCheck();
    }

    protected final void onPostExecute(final Object result)
    {
        // runCheck's boolean comes back boxed, so this cast holds.
        final Boolean success = (Boolean) result;
        // Only the task still registered reports: a newer task stays registered, and the listener
        // waits for that one.
        if (this.manager.loadTask != this)
        {
            return;
        }
        // Cleared before the listener is called, so a new task started from onComplete stays
        // stored in loadTask and is not reset to null.
        this.manager.loadTask = null;
        final ResourceListener listener = this.manager.getListener();
        if (listener != null)
        {
            listener.onComplete(success.booleanValue());
        }
    }

    protected final void onProgressUpdate(final Object[] args)
    {
        final Integer[] values = (Integer[]) args;
        final ResourceListener listener = this.manager.getListener();
        if (listener != null)
        {
            listener.onProgress(values);
        }
    }

    UpdateCheckTask(final ResourceManager manager, final UpdateCheck checker)
    {
        super();
        this.manager = manager;
        this.checker = checker;
    }
}
