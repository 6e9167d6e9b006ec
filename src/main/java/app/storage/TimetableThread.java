/*
 * Worker thread that runs one timetable request and reports it back. Its name embeds the
 * timetable's string form. A RequestException is logged, and the finally block passes the request
 * to the listener even when execution throws, so every started thread gives one callback.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

final class TimetableThread extends Thread {

    private final ResultListener mThreadListener;
    private final TimetableRequest mRequest;

    public TimetableThread(Timetable timetable, ResultListener customResultListener) {
        super("TimetableRequestThread_" + timetable);
        if (timetable == null) {
            throw new NullPointerException();
        }
        if (customResultListener == null) {
            throw new NullPointerException();
        }
        this.mRequest = new TimetableRequest(timetable);
        this.mThreadListener = customResultListener;
    }

    public final void run() {
        try {
            this.mRequest.execute();
        } catch (RequestException e) {
            DebugLog.log();
        } finally {
            this.mThreadListener.onResult(this.mRequest);
        }
    }
}
