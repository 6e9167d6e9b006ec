/*
 * Downloads a ticket resource from its own URL into a given file and exposes the written path.
 * create builds the URL from the resource, and readResponse writes the body straight to the target
 * file, so parseResponse has nothing to parse and returns null. Callers read getSavedPath() after
 * the request has run.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.model.resource.TicketResource;
import de.rendavia.mticket.request.HtaccessRequest;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.RequestResponse;
import de.rendavia.mticket.services.resources.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class FileDownloadRequest extends HtaccessRequest {
    /**
     * Stays null until readResponse has written the file.
     */
    private String savedPath = null;
    private final File targetFile;

    @Override
    protected final Object parseResponse(RequestResponse response) {
        return null;
    }

    private FileDownloadRequest(Context context, URL url, File targetFile) {
        super(context, url);
        this.targetFile = targetFile;
    }

    /**
     * Throws MalformedURLException when the resource URL cannot be parsed, before any request
     * object exists.
     */
    public static FileDownloadRequest create(Context context, TicketResource resource, File targetFile) throws MalformedURLException {
        return new FileDownloadRequest(context, new URL(resource.getUrl()), targetFile);
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    // Streams the response body straight into the target file instead of building a response object.
    @Override
    protected final RequestResponse readResponse(HttpURLConnection connection) throws IOException {
        HttpResponseStatus status = new HttpResponseStatus();
        status.setStatusCode(connection.getResponseCode());
        status.setStatusCodeMessage(connection.getResponseMessage());
        new ParameterBundle(connection.getHeaderFields());
        // A 401 is only logged. HttpURLConnection's getInputStream then throws an IOException for
        // error statuses, which propagates and leaves savedPath unset.
        if (status.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            logAuthenticationFailure();
        }
        this.savedPath = FileUtils.writeStreamToFile(connection.getInputStream(), this.targetFile, true);
        return null;
    }

    public final String getSavedPath() {
        return this.savedPath;
    }
}
