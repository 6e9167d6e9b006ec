/*
 * Loads several timetables in parallel inside one background task and relays each result to the
 * main thread. doInBackground starts one worker thread per timetable and waits for all of them.
 * Each worker reports through onResult, which publishes the request as progress so the listener
 * gets it on the UI thread. After every thread has joined, onPostExecute calls onFinished. Both
 * callbacks are skipped once the task is cancelled.
 */
package app.storage;

import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

class TimetableLoadTask extends AsyncTask<Timetable, TimetableRequest, Void> implements ResultListener {

    private static final String TAG = TimetableLoadTask.class.getSimpleName();
    private final TimetableLoadListener mListener;

    public TimetableLoadTask(TimetableLoadListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        mListener = listener;
    }

    private Void loadAll(Timetable... timetables) {
        if (timetables != null) {
            TimetableThread[] threads = new TimetableThread[timetables.length];
            int i = 0;
            for (Timetable timetable : timetables) {
                try {
                    threads[i] = new TimetableThread(timetable, this);
                    threads[i].start();
                } catch (Exception exception) {
                    DebugLog.log();
                    threads[i] = null;
                }
                i++;
            }
            for (TimetableThread thread : threads) {
                if (thread != null) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        return null;
    }

    public final void onResult(TimetableRequest timetableRequest) {
        publishProgress(new TimetableRequest[]{timetableRequest});
    }

    @Override
    protected Void doInBackground(Timetable... params) {
        return loadAll(params);
    }

    @Override
    protected void onProgressUpdate(TimetableRequest... progress) {
        super.onProgressUpdate(progress);
        if (!isCancelled() && progress != null && progress.length > 0) {
            mListener.onResult(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (!isCancelled()) {
            mListener.onFinished();
        }
    }
}
