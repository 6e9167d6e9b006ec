/*
 * Sets up POST connections with an output body and accepts only a 200 reply. prepare() and
 * checkResponse() are empty hooks that subclasses such as AuthenticatedRequest override.
 */
package de.rendavia.mticket.request;

import android.content.Context;

import app.storage.ErrorException;
import app.storage.HttpException;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Baseclass for requests using HTTP POST
 */
public abstract class PostRequest<T> extends BaseHttpRequest<T> {

    public PostRequest(Context context, URL url) {
        super(context, url);
    }

    public PostRequest(Context context, URL url, String body, String mediaType) {
        super(context, url);
        setBody(body, mediaType);
    }

    @Override
    protected final void configureConnection(HttpURLConnection conn) {
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    /**
     * Content-Length counts bytes in the default charset, UTF-8 on Android, not characters. For
     * example, "ä" is one character but two bytes.
     */
    protected final void setBody(String body, String mediaType) {
        connection.setRequestProperty("Content-Type", mediaType);
        connection.setRequestProperty("Content-Length", String.valueOf(body.getBytes().length));
        requestBody = body;
    }

    @Override
    protected void prepare() {
    }

    @Override
    protected void checkResponse(RequestResponse response) throws ErrorException {
    }

    @Override
    protected void validateResponse(RequestResponse response) throws HttpException {
        // Any other code, including 201 or 204, throws HttpException.
        if (response.getStatus().getStatusCode() != HttpURLConnection.HTTP_OK) {
            throw new HttpException(response);
        }
    }
}
