/*
 * Holds an HTTP status, headers and body, built from a live connection, from parts, or from a
 * failure. Failures are mapped to synthetic status codes. For any non-200 status, a JSON "message"
 * string in the body is copied onto the status as the server message. It can also compute the
 * offset between the server's Date header and a local time, and it travels between Android
 * components as a Parcelable.
 */
package de.rendavia.mticket.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import app.storage.DeviceInfo;
import app.storage.ErrorException;
import app.storage.HttpException;
import app.storage.LogUtils;
import app.storage.NetUtils;
import app.storage.ParameterBundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLException;

public class RequestResponse implements Parcelable {

    private static final String logTag = RequestResponse.class.getSimpleName();

    public static final Parcelable.Creator<RequestResponse> CREATOR = new ResponseCreator();

    private HttpResponseStatus status;
    private ParameterBundle headers;
    private String body;

    /**
     * A read failure is logged and leaves the body null; the status and headers are still kept.
     */
    public RequestResponse(HttpURLConnection connection) throws IOException {
        InputStream is = null;
        String stringBody = null;

        status = new HttpResponseStatus(connection);
        headers = new ParameterBundle(connection.getHeaderFields());

        try {
            // Statuses of 400 and above are readable only from the error stream.
            if (status.getStatusCode() < 400) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }

            stringBody = NetUtils.streamToString(is);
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

        processBody(stringBody);
    }

    public RequestResponse(HttpResponseStatus status, ParameterBundle headers, String body) {
        this.status = status;
        this.headers = headers;
        processBody(body);
    }

    /**
     * An HttpException reuses the fields of the response it carries without running processBody
     * again. Every other throwable gets a synthetic status with the throwable attached.
     */
    public RequestResponse(Context context, Throwable e) {
        if (e instanceof HttpException) {
            this.status = ((HttpException) e).getResponse().status;
            this.headers = ((HttpException) e).getResponse().headers;
            this.body = ((HttpException) e).getResponse().body;
        } else {
            if (e instanceof ConnectException) {
                status = new HttpResponseStatus(HttpResponseStatus.NETWORK_CONNECTION_TIMEOUT);
            } else if (e instanceof SocketTimeoutException) {
                status = new HttpResponseStatus(HttpResponseStatus.NETWORK_SOCKET_TIMEOUT);
            } else if (e instanceof SSLException) {
                status = new HttpResponseStatus(HttpResponseStatus.NETWORK_SOCKET_TIMEOUT);
            } else if (e instanceof ErrorException) {
                // ErrorException is what AuthenticatedRequest.checkResponse throws on a signature
                // mismatch, hence this status.
                status = new HttpResponseStatus(HttpResponseStatus.INVALID_SIGNATURE);
            } else if (e instanceof UnknownHostException) {
                // A DNS failure is split by whether the device reports a network: with one it is
                // NETWORK_UNREACHABLE, without one NETWORK_NO_INTERNET.
                if (DeviceInfo.isNetworkAvailable(context)) {
                    status = new HttpResponseStatus(HttpResponseStatus.NETWORK_UNREACHABLE);
                } else {
                    status = new HttpResponseStatus(HttpResponseStatus.NETWORK_NO_INTERNET);
                }
            } else {
                status = new HttpResponseStatus(HttpResponseStatus.UNKNOWN_ERROR);
            }
            status.setException(e);
        }
    }

    /**
     * Sets the body first, because getErrorMessageFromServer() reads this.body.
     */
    private void processBody(String body) {
        this.body = body;

        if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
            String serverMessage = getErrorMessageFromServer();
            status.setServerMessage(serverMessage);

            if (status.hasServerMessage()) {
                new StringBuilder("Server responds with: ").append(status.getServerMessage());
            }
        }
    }

    /**
     * Returns the server's Date header time minus the given time in milliseconds. If the server is
     * 10 s ahead of time, the result is 10000. It returns 0 when the header is missing or
     * unparseable.
     */
    public final long getServerTimeOffset(long time) {
        long serverTimeOffset = 0;

        String dateHeader = getHeader("Date");
        if (dateHeader == null) {
            return serverTimeOffset;
        }
        try {
            Date dateTime = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(dateHeader);
            serverTimeOffset = dateTime.getTime() - time;

        } catch (IllegalArgumentException e) {
            LogUtils.logMessageWithThrowable(logTag, e.getClass().getSimpleName() + " in getServerTimeOffset: " + e.getMessage(), e);
        } catch (ParseException e) {
            LogUtils.logMessageWithThrowable(logTag, e.getClass().getSimpleName() + " in getServerTimeOffset: " + e.getMessage(), e);
        }

        return serverTimeOffset;
    }

    public final String getBody() {
        return body;
    }

    public final HttpResponseStatus getStatus() {
        return status;
    }

    /**
     * Returns null both when there are no headers and when the key is absent.
     */
    public final String getHeader(String key) {
        return (this.headers != null && this.headers.hasKey(key)) ? this.headers.getString(key) : null;
    }

    private String getErrorMessageFromServer() {

        String serverMessage = null;

        String contentType = getHeader("Content-Type");

        // The body is parsed only when non-empty and marked as JSON. Only a string "message" field
        // counts; a number or object leaves the result null.
        if (body != null && body.length() > 0 && contentType != null && contentType.startsWith("application/json")) {
            try {
                JsonElement jsonObject = new JsonParser().parse(body);

                if (jsonObject.isJsonObject()) {
                    JsonObject result = jsonObject.getAsJsonObject();

                    if (result.has("message")) {
                        JsonElement jsonElement = result.get("message");

                        if (jsonElement.isJsonPrimitive()) {
                            JsonPrimitive jsonPrim = (JsonPrimitive) jsonElement;
                            if (jsonPrim.isString()) {
                                serverMessage = jsonPrim.getAsString();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.logMessageWithThrowable(logTag, "getErrorMessageFromServer() parsing of json body failed", e);
            }
        }

        return serverMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (status, header bundle, body) must match the read order in the Parcel
        // constructor below.
        dest.writeParcelable(this.status, 0);
        dest.writeBundle(this.headers != null ? this.headers.getBundle() : null);
        dest.writeString(this.body);
    }

    /**
     * Package-private entry point used by ResponseCreator; the byte parameter is ignored and only
     * selects this signature.
     */
    RequestResponse(Parcel in, byte marker) {
        this(in);
    }

    private RequestResponse(Parcel in) {
        this.status = in.readParcelable(HttpResponseStatus.class.getClassLoader());
        Bundle headerBundle = in.readBundle();
        this.headers = headerBundle != null ? new ParameterBundle(headerBundle) : null;
        this.body = in.readString();

    }
}
