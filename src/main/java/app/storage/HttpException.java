/*
 * Checked exception that wraps an HTTP response. Its message is the status code, " - " and the
 * status text, so code 404 with text Not Found gives "404 - Not Found".
 */
package app.storage;

import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.RequestResponse;

public final class HttpException extends BaseException
{
    private RequestResponse response;

    public HttpException(RequestResponse response)
    {
        // The response must be non-null, because its status is read while the message is built.
        super(response.getStatus().getStatusCode() + " - " + response.getStatus().getStatusCodeMessage());
        this.response = response;
    }

    public final RequestResponse getResponse()
    {
        return response;
    }

    public final HttpResponseStatus getStatus()
    {
        return response.getStatus();
    }
}
