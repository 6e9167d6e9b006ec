/*
 * Timer job that reruns a station monitor request on each tick and reports to an overridable
 * callback. Before each run it can stamp the request with the current time, and it always clears
 * the previous error. Failures are logged. The callback still fires after a failure, unless cancel
 * was called in the meantime.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;

import java.util.TimerTask;

public class RequestTimerTask extends TimerTask {

    private static String TAG = RequestTimerTask.class.getSimpleName();

    /**
     * Volatile because cancel can run on another thread while run executes on the timer thread,
     * and run checks the flag both before and after the request.
     */
    private volatile boolean mCancelled = false;

    private final boolean mUpdateDateTime;

    private StationMonitorRequest mRequest;

    public RequestTimerTask(StationMonitorRequest request, boolean updateDateTime) {
        mRequest = request;
        mUpdateDateTime = updateDateTime;
    }

    @Override
    public void run() {
        // Once cancelled, the task stays cancelled and no further callback is delivered.
        if (mCancelled) {
            return;
        }
        try {
            StationMonitorRequest request = mRequest;
            if (mUpdateDateTime) {
                request.getStationMonitor().setDesiredDatetime(new fiDateTime());
            }
            mRequest.clearResponseException();
            mRequest.execute();
        } catch (Exception ex) {
            LogUtil.warn(TAG, ex);
        }
        if (!mCancelled) {
            onRequestFinished(mRequest);
        }
    }

    @Override
    public boolean cancel() {
        boolean result = super.cancel();
        mCancelled = true;
        return result;
    }

    public void onRequestFinished(HttpRequest request) {
        // will be overwriten
    }
}
