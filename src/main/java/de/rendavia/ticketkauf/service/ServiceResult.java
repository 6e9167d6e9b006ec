package de.rendavia.ticketkauf.service;

import de.rendavia.mticket.request.BaseHttpRequest;
import de.rendavia.mticket.request.RequestResponse;

/**
 * Outcome of one request run by {@link ServiceClient}: the request, its response (or the response
 * built from the failure) and the parsed data, which is null when the request failed.
 *
 * @param <T> type of the parsed response
 */
public final class ServiceResult<T> {

    private final BaseHttpRequest<T> request;
    private final RequestResponse response;
    private final T data;

    ServiceResult(BaseHttpRequest<T> request, RequestResponse response, T data) {
        this.request = request;
        this.response = response;
        this.data = data;
    }

    public final BaseHttpRequest<T> getRequest() {
        return request;
    }

    public final RequestResponse getResponse() {
        return response;
    }

    public final T getData() {
        return data;
    }
}
