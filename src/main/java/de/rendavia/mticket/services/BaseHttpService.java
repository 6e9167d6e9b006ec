/*
 * Runs HTTP-backed work for subclasses on the IntentService worker thread and reports the outcome
 * through a ResultReceiver passed in the intent extras. onCreate prepares the backend and
 * database. Each intent then goes through onHandleIntent, which calls the subclass's handleIntent
 * and, if that returns normally, sendSuccessResult. Any exception instead produces a RESULT_ERROR
 * bundle tagged with the service name and, where one is known, an HTTP status. The database handle
 * is closed after every intent, and static helpers let callers ask ActivityManager whether a
 * service is running.
 */
package de.rendavia.mticket.services;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.RequestResponse;

import app.storage.ErrorException;
import app.storage.HttpException;
import app.storage.LogUtils;
import app.storage.MessageException;
import app.storage.TicketDatabase;

import java.io.IOException;
import java.util.List;

public abstract class BaseHttpService extends IntentService {

    /**
     * Bundle keys and result codes shared with receivers; the codes go out as the resultCode of
     * ResultReceiver.send, so 1 means success, -1 failure and 0 progress.
     */
    public static final String SERVICE_NAME = "service_name";
    public static final String EXCEPTION = "exception";
    public static final String HTTP_RESPONSE_STATUS = "http_response_status";
    public static final int RESULT_PROGRESS = 0;
    public static final int RESULT_OK = 1;
    public static final int RESULT_ERROR = -1;
    protected static final String RESULT_RECEIVER = "result_receiver";
    private static final String TAG = BaseHttpService.class.getSimpleName();


    /**
     * Set in onCreate, which the framework runs before any intent is handled, so subclasses may
     * use it inside handleIntent.
     */
    protected TicketDatabase mDatabaseProvider;
    /**
     * Cached by getReceiver from the first intent that carries one.
     */
    private ResultReceiver mResultReceiver;

    public BaseHttpService(final String name) {
        super(name);

    }

    /**
     * Compares pServiceName with each running service's fully qualified class name, so a simple
     * class name never matches; an empty list yields false.
     */
    protected static boolean isRunning(final Context context, final String pServiceName) {
        boolean isRunning = false;
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        final int numberServices = services.size();
        if (numberServices > 0) {
            for (int i = 0; i < numberServices; i++) {
                final ActivityManager.RunningServiceInfo info = services.get(i);
                if (info.service.getClassName().equals(pServiceName)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        BackendManager.initialize(getApplicationContext());
        mDatabaseProvider = TicketDatabase.getInstance(getApplicationContext());

    }


    @Override
    protected void onHandleIntent(final Intent intent) {

        // Built fresh for each intent so that every result bundle carries this service's name.
        final Bundle serviceResultBundle = getServiceResultBundle();

        try {
            handleIntent(intent);
            // Only reached when handleIntent returns without throwing.
            sendSuccessResult(intent);
        } catch (final HttpException e) {
            final HttpResponseStatus status = e.getStatus();
            if (status != null) {
                serviceResultBundle.putParcelable(HTTP_RESPONSE_STATUS, status);
            }
            sendResult(getReceiver(intent), RESULT_ERROR, serviceResultBundle);
        } catch (final Exception e) {
            // For any other exception the status is derived by wrapping the exception in a
            // RequestResponse, and it is added only when that yields one.
            final RequestResponse requestResponse = new RequestResponse(BaseHttpService.this, e);
            final HttpResponseStatus status = requestResponse.getStatus();
            if (status != null) {
                serviceResultBundle.putParcelable(HTTP_RESPONSE_STATUS, status);
            }
            // Subclasses can override this hook to add more to the bundle; the default stores the
            // exception itself.
            doInCaseofException(e, serviceResultBundle);
            LogUtils.logMessageWithThrowable(TAG, e.getClass().getSimpleName() + ": " + e.getMessage(), e);
            sendResult(getReceiver(intent), RESULT_ERROR, serviceResultBundle);
        } finally {
            // Runs after success and failure alike, so the database handle is closed after each
            // intent.
            mDatabaseProvider.close();
        }
    }


    protected abstract void sendSuccessResult(final Intent intent);


    protected Bundle doInCaseofException(final Exception exception, final Bundle serviceResultBundle) {
        if (exception != null) {
            serviceResultBundle.putSerializable(EXCEPTION, exception);
        }
        return serviceResultBundle;
    }

    /**
     * Unlike isRunning, this takes a Class and also requires the service's foreground flag, so a
     * background instance of the same class gives false.
     */
    public static boolean isServiceRunningInForeground(final Context context, final Class<?> serviceClass) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()) && service.foreground) {
                return true;
            }
        }
        return false;
    }

    protected ResultReceiver getReceiver(final Intent intent) {

        // Once cached, this receiver is returned for every later intent this instance handles,
        // even one carrying another receiver; an intent without the extra leaves the result null.
        if (mResultReceiver == null && intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(RESULT_RECEIVER)) {
                mResultReceiver = (ResultReceiver) extras.get(RESULT_RECEIVER);
            }
        }
        return mResultReceiver;
    }

    public Bundle getServiceResultBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString(SERVICE_NAME, getServiceName());
        return bundle;
    }

    protected abstract String getServiceName();

    protected abstract void handleIntent(final Intent intent) throws MessageException, HttpException,
            ErrorException, IOException;

    public void sendResult(final Intent intent, final int requestState, final Bundle bundle) {
        sendResult(getReceiver(intent), requestState, bundle);
    }

    protected void sendResult(final ResultReceiver callbackReceiver, final int requestState, final Bundle bundle) {
        // With no receiver, the result is dropped without error.
        if (callbackReceiver != null) {
            callbackReceiver.send(requestState, bundle);
        }
    }

    @Override
    public void onDestroy() {
        mDatabaseProvider.close();
        super.onDestroy();
    }
}
