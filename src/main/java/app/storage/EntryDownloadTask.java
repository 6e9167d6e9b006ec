/*
 * Runs ResourceManager.downloadEntry for one manifest entry on a background thread with three
 * attempts, then clears the entry's done flag on the main thread whether the task finishes or is
 * cancelled.
 */
package app.storage;

import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.foundation.ManifestResource;

final class EntryDownloadTask extends AsyncTask
{
    private ResourceManager  manager;
    private ManifestResource entry;
    private Runnable         onDone;

    EntryDownloadTask(final ResourceManager manager, final ManifestResource entry)
    {
        super();
        this.manager = manager;
        this.entry = entry;
        this.onDone = null;
    }

    @Override
    protected final Object doInBackground(final Object[] params)
    {
        this.manager.downloadEntry(this.entry, 3);
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result)
    {
        super.onPostExecute(result);
        this.entry.setDone(false);
        if (this.onDone != null)
        {
            this.onDone.run();
        }
    }

    @Override
    protected final void onCancelled()
    {
        // After a cancel, onPostExecute is not called, so the done flag must also be cleared here.
        this.entry.setDone(false);
        super.onCancelled();
    }
}
