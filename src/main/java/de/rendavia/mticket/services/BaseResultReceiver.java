package de.rendavia.mticket.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Receiver of the results that the {@link BaseHttpService} subclasses send.
 */
public abstract class BaseResultReceiver extends ResultReceiver {

    public BaseResultReceiver(final Handler handler) {
        super(handler);
    }

    @Override
    protected abstract void onReceiveResult(int resultCode, Bundle resultData);

    /**
     * @return the status a service put under {@link BaseHttpService#HTTP_RESPONSE_STATUS}, or a
     * status of {@link HttpResponseStatus#UNKNOWN_ERROR} if the result carries none
     */
    protected static HttpResponseStatus convertResultDataToHttpResponseStatus(final Bundle resultData) {
        HttpResponseStatus status = null;
        if (resultData != null) {
            resultData.setClassLoader(HttpResponseStatus.class.getClassLoader());
            status = resultData.getParcelable(BaseHttpService.HTTP_RESPONSE_STATUS);
        }
        return status != null ? status : new HttpResponseStatus(HttpResponseStatus.UNKNOWN_ERROR);
    }
}
