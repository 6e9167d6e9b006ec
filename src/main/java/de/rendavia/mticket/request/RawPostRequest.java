/*
 * POST request that sends a caller-supplied body without any login and returns the response body
 * string unchanged.
 */
package de.rendavia.mticket.request;

import android.content.Context;

import java.net.URL;

/**
 * PostRequest implementation providing a raw request body
 */
public final class RawPostRequest<T> extends PostRequest {

    @Override
    protected final Object parseResponse(RequestResponse response) {
        return response.getBody();
    }

    public RawPostRequest(Context context, URL url, String body, String mediaType) {
        super(context, url, body, mediaType);
        // A 3xx reply comes back as the response instead of being followed, and PostRequest's
        // check then treats it as non-200.
        connection.setInstanceFollowRedirects(false);
    }

    @Override
    protected final boolean isLoginRequired() {
        return false;
    }

    @Override
    protected final void login() {
    }
}
