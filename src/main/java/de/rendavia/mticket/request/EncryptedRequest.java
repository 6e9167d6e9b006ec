/*
 * Fetches an encrypted, gzipped payload over the htaccess GET flow and turns it into a
 * RequestResponse. readResponse() reads the success or error stream and logs status codes of 400
 * and above to the log table. It then decrypts the bytes with the PayloadCodec AES key and gunzips
 * them. If no body results, the AuthenticatedRequest from createResponseHandler() is executed and
 * its response is used instead.
 */
package de.rendavia.mticket.request;

import android.content.Context;

import app.storage.ErrorException;
import app.storage.GelfLogMessage;
import app.storage.HttpException;
import app.storage.LogEntry;
import app.storage.LogLevel;
import app.storage.LogMessageTable;
import app.storage.LogUtils;
import app.storage.MessageException;
import app.storage.NetUtils;
import app.storage.ParameterBundle;
import app.storage.PayloadCodec;
import app.storage.TicketDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class EncryptedRequest<T> extends HtaccessRequest<T> {

    private static final String logTag = EncryptedRequest.class.getSimpleName();

    public EncryptedRequest(Context context, URL url) {
        super(context, url);
    }

    /**
     * Name put into the log entries for error statuses and undecodable payloads.
     */
    protected abstract String getRequestName();

    public abstract AuthenticatedRequest<T> createResponseHandler();

    /**
     * Returns null when the handler throws MessageException (logged). HttpException,
     * ErrorException and IOException propagate out of readResponse.
     */
    private RequestResponse runResponseHandler() throws HttpException, ErrorException, IOException {
        RequestResponse response = null;

        AuthenticatedRequest<T> responseHandler = createResponseHandler();
        try {
            responseHandler.execute();
            response = responseHandler.getResponse();
        } catch (MessageException e) {
            LogUtils.logThrowable(logTag, e);
        }

        return response;
    }

    @Override
    protected final RequestResponse readResponse(HttpURLConnection connection) throws HttpException, ErrorException, IOException {
        RequestResponse response = null;

        HttpResponseStatus status = new HttpResponseStatus(connection);
        ParameterBundle headers = new ParameterBundle(connection.getHeaderFields());

        InputStream is = null;
        try {
            // HttpURLConnection serves codes of 400 and above only through the error stream, so
            // the status picks which stream to read.
            if (status.getStatusCode() < 400) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }

            if (status.getStatusCode() >= 400) {
                LogEntry logEntry = new GelfLogMessage(LogLevel.LEVEL_ERROR, "StatusCode " + status.getStatusCode() + " for " + getRequestName() + " returned", getContext());
                logEntry.setFullMessage("StatusCode " + status.getStatusCode() + " (" + status.getStatusCodeMessage() + ") for "+getRequestName()+" returned. url=" + url);

                LogMessageTable logTable = new LogMessageTable(getContext(), TicketDatabase.getInstance(getContext()));
                logTable.insert(logEntry);
            }

            byte[] encryptedBytes = NetUtils.streamToBytes(is);
            byte[] buffer = PayloadCodec.decrypt(encryptedBytes, PayloadCodec.buildAesKey());

            String body = null;
            try {
                // A gunzip failure is logged and leaves body null, which sends control to the
                // fallback handler below.
                body = PayloadCodec.gunzip(buffer);
            } catch (Exception e) {
                LogUtils.logThrowable(logTag, e);

                LogEntry logEntry = new GelfLogMessage(LogLevel.LEVEL_ERROR, "Response from " + getRequestName() + " could not be decrypted", getContext());
                logEntry.setFullMessage("Response from " + getRequestName() + " could not be decrypted. url=" + url);

                LogMessageTable logTable = new LogMessageTable(getContext(), TicketDatabase.getInstance(getContext()));
                logTable.insert(logEntry);
            }

            if (body != null) {
                response = new RequestResponse(status, headers, body);
            }

        } catch (IOException e) {
            LogUtils.logMessageWithThrowable(logTag, e.getClass().getSimpleName() + " while reading input stream. " + e.getMessage(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    LogUtils.logThrowable(logTag, e1);
                }
            }
        }

        boolean usedFallback = response == null;
        if (usedFallback) {
            response = runResponseHandler();
        }

        connection.disconnect();

        // Timing is recorded only for a response decoded here, never for one from the fallback
        // handler.
        if (response != null && !usedFallback) {
            recordTiming(response);
        }

        return response;
    }
}
