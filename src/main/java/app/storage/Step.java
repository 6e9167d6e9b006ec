/*
 * Base for one unit of work run by a coordinator. Subclasses implement start and isDone, and
 * report back through notifyFinished or notifyResult. The lifecycle hooks do nothing unless
 * overridden.
 */
package app.storage;

import android.app.PendingIntent;
import android.content.Context;

public abstract class Step {

    private Context context;
    private StepListener stepListener;
    private PendingIntent pendingIntent;

    public Step(Context context) {
        this.context = context;
    }

    final void setListener(StepListener listener) {
        stepListener = listener;
    }

    protected abstract void start();


    public Context getContext() {
        return context;
    }

    /**
     * Both report methods do nothing until a coordinator has attached its listener through
     * setListener.
     */
    protected final void notifyFinished() {
        if (stepListener != null)
            stepListener.onStepDone();
    }

    protected final void notifyResult(boolean aborted) {
        if (stepListener != null)
            stepListener.onStepFailed(aborted);
    }

    protected abstract boolean isDone();

    public void onStart() {
    }

    public void onFinished(boolean success) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Null until setPendingIntent is called.
     */
    protected final PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
