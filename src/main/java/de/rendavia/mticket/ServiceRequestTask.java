/*
 * Runs one ServiceClient request at a time and turns its result into success, failure, reset and
 * finish callbacks for subclasses. execute starts a client and remembers it. onResult and
 * onCancelled clear it and call onReset before anything else, while cancel() stops the client and
 * calls onReset itself. After cancel(), later callbacks are ignored and execute throws. A 401
 * response goes to the unauthorized handler and other non-200 statuses go to the error handler.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.os.AsyncTask;

import app.storage.ActionListener;
import app.storage.ResponseStatusListener;

import de.rendavia.mticket.request.BaseHttpRequest;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.RequestResponse;

import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceClient;
import de.rendavia.ticketkauf.service.ServiceResult;

import java.net.HttpURLConnection;

public abstract class ServiceRequestTask<T> implements Cancellable, ServiceCallback<T> {

    /**
     * Logcat tag.
     */
    private final static String TAG = ServiceRequestTask.class.getSimpleName();

    private final Context context;
    private final ResponseStatusListener errorHandler;
    private final ActionListener unauthorizedHandler;
    /**
     * Set only by cancel() and never cleared, so a cancelled task cannot be started again.
     */
    private boolean cancelled = false;
    /**
     * Non-null while a request is in flight. execute refuses a second request until a callback or
     * cancel() clears it.
     */
    private ServiceClient<T> currentRequest;

    public ServiceRequestTask(final Context context,
                              final ActionListener unauthorizedHandler,
                              final ResponseStatusListener errorHandler) {
        this.context = context;
        this.errorHandler = errorHandler;
        this.unauthorizedHandler = unauthorizedHandler;
    }

    public final ServiceRequestTask<T> execute(
            final BaseHttpRequest<T> request) {

        if (currentRequest != null) {
            throw new IllegalStateException("A request is already running");
        }

        if (cancelled) {
            throw new IllegalStateException("Task is cancelled");
        }

        final ServiceClient<T> serviceClient = new ServiceClient<T>(context, this);
        serviceClient.execute(request);

        currentRequest = serviceClient;
        return this;
    }

    /**
     * onReset runs only when a request was in flight, so a second cancel() only sets the flag
     * again.
     */
    public final void cancel() {
        cancelled = true;
        if (currentRequest != null) {
            currentRequest.cancel(true);
            currentRequest = null;

            onReset();
        }
    }

    public final boolean isRunning() {
        // False before execute, after a callback clears the client, and once the AsyncTask reports
        // FINISHED.
        return currentRequest != null && currentRequest.getStatus() != AsyncTask.Status.FINISHED;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public final void onResult(final ServiceResult<T> result) {
        // A result that arrives after cancel() is dropped, since cancel() has already cleared the
        // client and called onReset.
        if (cancelled) {
            return;
        }

        currentRequest = null;

        onReset();

        final boolean success;
        final RequestResponse response = result.getResponse();
        // Only status 200 counts as success. For example, 204 takes the error path, and 401 calls
        // the unauthorized handler instead of the error handler.
        if (response.getStatus().getStatusCode() == HttpURLConnection.HTTP_OK) {
            success = true;
        } else {
            handleErrorResponse(response);
            success = false;
        }

        if (success) {
            // A 200 response with no parsed data still fails: onFailure runs, then the error
            // handler receives UNKNOWN_ERROR.
            if (result.getData() != null) {
                onSuccess(result.getData());
            } else {
                onFailure(result);
                if (errorHandler != null) {
                    errorHandler.onStatus(new HttpResponseStatus(HttpResponseStatus.UNKNOWN_ERROR));
                }
            }
        } else {
            onFailure(result);
        }
    }

    @Override
    public final void onCancelled() {
        // Handles a cancellation that cancel() did not start: it clears the client and calls
        // onFinished instead of delivering a result.
        if (cancelled) {
            return;
        }

        currentRequest = null;

        onReset();

        onFinished();
    }

    /**
     * Subclasses may override this to route statuses differently; it runs before onFailure.
     */
    protected void handleErrorResponse(final RequestResponse result) {
        if (result.getStatus().getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            if (unauthorizedHandler != null) {
                unauthorizedHandler.onAction();
            }
        } else {
            if (errorHandler != null) {
                errorHandler.onStatus(result.getStatus());
            }
        }
    }

    protected void onFinished() {
    }

    protected abstract void onSuccess(T result);

    protected void onFailure(ServiceResult<T> result) {
    }

    protected void onReset() {
    }
}
