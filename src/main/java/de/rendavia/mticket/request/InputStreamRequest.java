/*
 * GET request whose result is parsed straight from the connection stream instead of a buffered
 * body. readResponse() captures only status and headers, and logs a 401 through
 * logAuthenticationFailure(). parseResponse() opens the input stream only for a 200 reply and
 * passes it to the subclass's parseInputStream().
 */
package de.rendavia.mticket.request;

import android.content.Context;

import app.storage.LogUtils;
import app.storage.ParameterBundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base class for an HTTP GET Request.
 */
public abstract class InputStreamRequest<Result> extends HtaccessRequest<Result> {

    public InputStreamRequest(Context context, URL url) {
        super(context, url);
    }

    @Override
    protected final boolean isLoginRequired() {
        return false;
    }

    @Override
    protected final RequestResponse readResponse(HttpURLConnection connection) throws IOException {
        HttpResponseStatus status = new HttpResponseStatus();
        status.setStatusCode(connection.getResponseCode());
        status.setStatusCodeMessage(connection.getResponseMessage());

        ParameterBundle headers = new ParameterBundle(connection.getHeaderFields());


        if (status.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            logAuthenticationFailure();
        }

        // The body stays null and the stream unread, so parseResponse() can still read it from the
        // same connection.
        return new RequestResponse(status, headers, null);
    }

    /**
     * Receives the open stream of a 200 reply; its return value becomes the request result.
     */
    protected abstract Result parseInputStream(InputStream is);

    @Override
    protected final Result parseResponse(RequestResponse response) {
        Result result = null;
        try {
            if (response.getStatus().getStatusCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();

                result = parseInputStream(is);
            }
        } catch (IOException e) {
            LogUtils.logThrowable(TAG, e);
            // A stream failure is logged and stored on the response status; the result is then
            // null.
            response.getStatus().setException(e);
        }

        return result;
    }
}
