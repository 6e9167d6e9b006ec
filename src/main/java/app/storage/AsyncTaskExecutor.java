/*
 * Runs AsyncTasks on one shared cached thread pool when the platform is Honeycomb or later, and
 * falls back to the task's own execute on older releases. The pool is created on first use and
 * then reused by every later call.
 */
package app.storage;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncTaskExecutor {

    /**
     * Created on the first call to getExecutor and then shared by every task started through
     * executeTask.
     */
    private static ExecutorService executor;

    public static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeTask(
            AsyncTask<Params, Progress, Result> at, Params... values) {
        // executeOnExecutor exists only from Honeycomb on, so older releases must use plain
        // execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return at.executeOnExecutor(getExecutor(), values);
        } else {
            return at.execute(values);
        }
    }
}
