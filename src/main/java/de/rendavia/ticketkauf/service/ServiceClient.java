package de.rendavia.ticketkauf.service;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.Cancellable;
import de.rendavia.mticket.request.BaseHttpRequest;
import de.rendavia.mticket.request.RequestResponse;

import app.storage.LogUtils;
import app.storage.MessageException;

/**
 * Runs one shop request off the main thread and hands the {@link ServiceResult} to a
 * {@link ServiceCallback}. A failed request (no connection, bad status, invalid signature, ...)
 * still yields a result, whose response carries the status built from the failure.
 *
 * @param <T> type of the parsed response
 */
public class ServiceClient<T> extends AsyncTask<BaseHttpRequest<T>, Void, ServiceResult<T>> {

    private static final String TAG = ServiceClient.class.getSimpleName();

    private final Context context;
    private final ServiceCallback<T> callback;

    public ServiceClient(Context context, ServiceCallback<T> callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Starts the request in the background.
     *
     * @return this client, e.g. for cancelling it
     */
    @SuppressWarnings("unchecked")
    public final ServiceClient<T> execute(BaseHttpRequest<T> request) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        return this;
    }

    /**
     * Runs the request on the calling thread, which must not be the main thread.
     *
     * @return the result, or null if the token was cancelled before or during the request
     */
    public static <T> ServiceResult<T> execute(Context context, BaseHttpRequest<T> request,
                                               Cancellable cancel) {
        if (cancel != null && cancel.isCancelled()) {
            return null;
        }
        ServiceResult<T> result = run(context, request);
        if (cancel != null && cancel.isCancelled()) {
            return null;
        }
        return result;
    }

    private static <T> ServiceResult<T> run(Context context, BaseHttpRequest<T> request) {
        try {
            T data = request.execute();
            return new ServiceResult<T>(request, request.getResponse(), data);
        } catch (Exception e) {
            LogUtils.logMessageWithThrowable(TAG, e.getClass().getSimpleName() + " in request: " + e.getMessage(), e);
            request.disconnect();
            return new ServiceResult<T>(request, new RequestResponse(context, e), null);
        }
    }

    @Override
    protected ServiceResult<T> doInBackground(BaseHttpRequest<T>... requests) {
        return run(context, requests[0]);
    }

    /**
     * A request whose login step refuses to go on (MessageException: login, purchase confirmation
     * or anonymous confirmation required) reaches the callback as onCancelled, which asks for it.
     */
    @Override
    protected void onPostExecute(ServiceResult<T> result) {
        if (result.getResponse().getStatus().getException() instanceof MessageException) {
            callback.onCancelled();
        } else {
            callback.onResult(result);
        }
    }

    @Override
    protected void onCancelled(ServiceResult<T> result) {
        callback.onCancelled();
    }
}
