package de.rendavia.mticket.request;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.model.dialog.Dialog;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Encapsulates an HTTP status code with its messages.
 * <p/>
 * Class instances are parcelable.
 */
public class HttpResponseStatus implements Parcelable {

    /** Tag for logging */
    private static final String TAG = HttpResponseStatus.class.getSimpleName();

    /** Initial value for non-existing status code (network errors, server down, ...) */
    public static final int UNKNOWN_ERROR = -1;
    /** {@link de.rendavia.mticket.request.HttpResponseStatus} joined with 200 / Success */
    public static final int OK = 200;
    /** {@link de.rendavia.mticket.request.HttpResponseStatus} joined with 400 / Bad Request */
    public static final int BAD_REQUEST = 400;
    /** {@link de.rendavia.mticket.request.HttpResponseStatus} joined with 401 / Unauthorized */
    public static final int UNAUTHORIZED = 401;
    /** {@link de.rendavia.mticket.request.HttpResponseStatus} joined with 403 / Forbidden */
    public static final int FORBIDDEN = 403;
    /** {@link de.rendavia.mticket.request.HttpResponseStatus} joined with 404 / Not Found */
    public static final int NOT_FOUND = 404;
    /** {@link de.rendavia.mticket.request.HttpResponseStatus} joined with 409 / Conflict */
    public static final int OUTDATED_APP_VERSION = 409;
    /** {@link de.rendavia.mticket.request.HttpResponseStatus} joined with 410 / Gone */
    public static final int OUTDATED_OS_VERSION = 410;
    /** {@link de.rendavia.mticket.request.HttpResponseStatus} joined with 500 / Server Error */
    public static final int INTERNAL_SERVER_ERROR = 500;
    /** {@link de.rendavia.mticket.request.HttpResponseStatus} joined with 503 / Service Unavailable */
    public static final int SYSTEM_MAINTENANCE = 503;

    /**
     * HTTP status code number
     */
    private int status_code;
    /**
     * HTTP status code message, set by HTTP connection
     */
    private String status_code_msg = "";
    /**
     * Server message
     */
    private String server_message = "";
    /**
     * Exception which was thrown during the connection
     */
    private Throwable exception;
    /**
     * Error dialog for the exception, which can be shown
     */
    private Dialog mErrorDialog;

    /** Signature of the response was invalid. */
    public static final int INVALID_SIGNATURE = 5;

    /**
     * No user is logged in.
     */
    public static final int NO_USER_LOGGED_IN = -2;
    /**
     * The app can't connect to the server and has no internet access.
     */
    public static final int NETWORK_NO_INTERNET = 4;
    /**
     * The app is online but can't reach the server.
     */
    public static final int NETWORK_UNREACHABLE = 0;
    /**
     * No HTTP response from the host.
     *
     * @deprecated
     */
    @Deprecated
    public static final int NETWORK_NO_HTTP_RESPONSE = 1;
    /**
     * Connection timeout, no connection to host
     */
    public static final int NETWORK_CONNECTION_TIMEOUT = 2;
    /**
     * Socket timeout, no connection to host
     */
    public static final int NETWORK_SOCKET_TIMEOUT = 3;

    /**
     * HttpResponseStatus constructor with {@link #UNKNOWN_ERROR} as status code.
     */
    public HttpResponseStatus() {
        // Callers can use an instance before any response exists, with status -1.
        setStatusCode(UNKNOWN_ERROR);
    }

    /**
     * HttpResponseStatus constructor with specific status code.
     *
     * @param statusCode Status code.
     */
    public HttpResponseStatus(int statusCode) {
        setStatusCode(statusCode);
    }

    /**
     * HttpResponseStatus constructor with parcelable from other instance.
     *
     * @param in Parcel
     */
    private HttpResponseStatus(Parcel in) {
        // The read order must match writeToParcel exactly: int, string, string, serializable,
        // parcelable.
        status_code = in.readInt();
        status_code_msg = in.readString();
        server_message = in.readString();
        // The exception crosses the parcel by Java serialization. A Throwable holding
        // non-serializable fields makes writeToParcel throw.
        exception = (Throwable) in.readSerializable();
        mErrorDialog = in.readParcelable(Dialog.class.getClassLoader());
    }

    /**
     * HttpResponseStatus Constructor with given status code and message from HTTP connection
     *
     * @param connection HTTP connection
     * @throws IOException If an exception occurs
     */
    public HttpResponseStatus(HttpURLConnection connection) throws IOException {
        // The status holds either an HTTP code or one of the internal codes from -2 to 5. These
        // never collide with HTTP codes (100 to 599).
        try {
            setStatusCode(connection.getResponseCode());
        } catch (IOException e) {
            // before KitKat a missing authentication challenge is reported as an exception
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && e.getMessage() != null
                    && e.getMessage()
                             .contains("authentication challenge")) {
                // Mapped to 401 so callers see an authorization failure instead of an IOException.
                setStatusCode(HttpResponseStatus.UNAUTHORIZED);
            } else {
                throw e;
            }
        }

        // getResponseMessage can return null, so the message may be null despite its "" initial
        // value.
        setStatusCodeMessage(connection.getResponseMessage());
    }

    public int getStatusCode() {
        return status_code;
    }

    public void setStatusCode(int statusCode) {
        status_code = statusCode;
    }

    public String getStatusCodeMessage() {
        return status_code_msg;
    }

    public void setStatusCodeMessage(String statusCodeMessage) {
        status_code_msg = statusCodeMessage;
    }

    public boolean hasServerMessage() {
        // isGraphic treats an empty or whitespace-only server message as no message.
        return server_message != null && TextUtils.isGraphic(server_message);
    }

    public String getServerMessage() {
        return server_message;
    }

    public void setServerMessage(String message) {
        server_message = message;
    }

    public boolean hasException() {
        return exception != null;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean hasExceptionMessage() {
        return hasException() && exception.getMessage() != null && TextUtils.isGraphic(exception
                                                                                              .getMessage());
    }

    /**
     * Call only after hasException(). Without an exception this throws NullPointerException.
     */
    public String getExceptionMessage() {
        return exception.getMessage();
    }

    public void setErrorDialog(Dialog errorDialog) {
        mErrorDialog = errorDialog;
    }

    public Dialog getErrorDialog() {
        return mErrorDialog;
    }

    @Override
    public String toString() {
        // Example: "HttpResponseStatus{status_code = 404, status_code_msg = Not Found}". The
        // server message and exception appear only when present.
        String return_msg = HttpResponseStatus.class.getSimpleName();

        // open
        return_msg += "{";

        return_msg += "status_code = " + status_code;
        return_msg += ", status_code_msg = " + status_code_msg;

        if (hasServerMessage()) {
            return_msg += ", server_message = " + server_message;
        }

        if (hasException()) {
            return_msg += ", exception = " + exception.getClass().getSimpleName() + ": "
                    + exception.getMessage();
        }

        // close
        return_msg += "}";

        return return_msg;
    }

    public static final Creator<HttpResponseStatus> CREATOR = new Creator<HttpResponseStatus>() {
        public HttpResponseStatus createFromParcel(Parcel in) {
            return new HttpResponseStatus(in);
        }

        public HttpResponseStatus[] newArray(int size) {
            return new HttpResponseStatus[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status_code);
        dest.writeString(status_code_msg);
        dest.writeString(server_message);
        dest.writeSerializable(exception);
        // The dialog is read back with Dialog's class loader, so it must be a Dialog.
        dest.writeParcelable(mErrorDialog, flags);
    }
}
