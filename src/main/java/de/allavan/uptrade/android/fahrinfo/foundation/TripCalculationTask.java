/*
 * Runs calculateBackground on each given fiTrip on an AsyncTask worker thread. When the work ends
 * without cancellation, it notifies an optional listener on the main thread. An
 * InterruptedException skips the remaining trips but still completes the task normally. The
 * listener therefore still fires unless the task was cancelled.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.content.Context;
import android.os.AsyncTask;

public class TripCalculationTask extends AsyncTask<fiTrip, Void, Void>
{
    private final static String TAG = TripCalculationTask.class.getSimpleName();
    
    private final Context mContext;
    private OnCalculationsFinishedListener mOnCalculationsFinishedListener = null;

    /**
     * The context is held for the task's lifetime and passed to every trip's calculation.
     */
    public TripCalculationTask(Context pContext)
    {
        mContext = pContext;
    }

    @Override
    protected Void doInBackground(fiTrip... pTrips)
    {
        try
        {
            if (pTrips.length != 0)
            {
                for (fiTrip trip : pTrips)
                {
                    trip.calculateBackground(mContext);
                }
            }
        }
        catch (InterruptedException e)
        {
            // Cancel calculation in case of InterruptedException
        }

        return null;
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void result)
    {
        if (mOnCalculationsFinishedListener != null && !isCancelled())
        {
            mOnCalculationsFinishedListener.onCalculationsFinished();
        }
        super.onPostExecute(result);
    }

    public final void setOnCalculationsFinishedListener(
            OnCalculationsFinishedListener onCalculationsFinishedListener)
    {
        mOnCalculationsFinishedListener = onCalculationsFinishedListener;
    }
}
