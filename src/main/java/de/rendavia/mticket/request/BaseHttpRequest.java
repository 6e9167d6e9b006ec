package de.rendavia.mticket.request;

import android.content.Context;
import android.util.Base64;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.AppPrefs;
import app.storage.ErrorException;
import app.storage.HttpException;
import app.storage.MessageException;
import app.storage.NetUtils;
import app.storage.ParameterBundle;
import app.storage.SyncManager;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Base class for HTTP requests whose response is parsed into a response object.
 */
public abstract class BaseHttpRequest<ResponseObject> {

    /**
     * Tag for logging
     */
    protected static final String TAG = BaseHttpRequest.class.getSimpleName();

    /**
     * Client time taken just before the body is written or connect() is called. recordTiming uses
     * it as the reference for the server time offset.
     */
    private long requestTimeMillis = 0;

    protected HttpURLConnection connection;
    protected URL url;

    protected String requestBody;

    private RequestResponse response;

    private final Context context;

    /**
     * @param context Context for session, preferences, ...
     * @param url     URL to call.
     */
    public BaseHttpRequest(Context context, URL url) {
        // configureConnection runs inside this constructor, before subclass constructors finish.
        // It must not rely on subclass fields.
        this.context = context;

        this.url = url;

        // disable HTTP Keep-Alive
        System.setProperty("http.keepAlive", "false");

        try {
            // initialize connection with URL
            connection = (HttpURLConnection) url.openConnection();

            // configure SSL socket factory and HTTPS hostname verification
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(NetUtils.createTrustedSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier(NetUtils.createHostnameVerifier());
            }

            // disable client side caches
            connection.setUseCaches(false);

            // following redirects
            connection.setInstanceFollowRedirects(true);

            // prepare for server response
            connection.setDoInput(true);

            // connect and read timeouts in milliseconds
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);

            // configure connection, such as request methods, headers, ...
            configureConnection(connection);

            // set required request headers
            int port = url.getPort();
            // getPort returns -1 when the URL has no explicit port. Host then always carries a
            // port, for example "example.org:443" for an https URL without one.
            if (port == -1) {
                port = url.getDefaultPort();
            }
            connection.setRequestProperty("Host", url.getHost() + ":" + port);
            connection.setRequestProperty("Accept-Language", getCustomerLanguage(context));
            connection.setRequestProperty("Accept-Charset", "utf-8");
            // Requires an active backend to be set when the request is built.
            connection.setRequestProperty("User-Agent", BackendManager.getActiveBackend().buildUserAgent(this.context));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected final void setBasicAuthorization(String credentials) {
        // Basic auth expects the whole "user:password" string. For example "user:pass" becomes
        // "Basic dXNlcjpwYXNz". NO_WRAP keeps the header on a single line.
        final String S = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        this.connection.setRequestProperty("Authorization", "Basic " + S);
    }

    /**
     * @param context Context for AppPrefs.
     * @return Language stored under {@link MobileShopPrefKey#CUSTOMER_LANGUAGE}, with "en" as default.
     */
    protected static String getCustomerLanguage(Context context) {
        // Used when no language is stored.
        String defaultCustomerLanguage = "en";

        return AppPrefs
                .getString(context, MobileShopPrefKey.CUSTOMER_LANGUAGE, defaultCustomerLanguage);
    }

    /**
     * Execute the request: logs in if required, prepares and sends the request, then reads,
     * checks and parses the response. The response is available via {@link #getResponse()}.
     *
     * @return Object parsed by {@link #parseResponse(RequestResponse)}.
     * @throws MessageException Thrown by {@link #login()}.
     * @throws HttpException    Thrown by {@link #validateResponse(RequestResponse)}.
     * @throws ErrorException   Thrown by {@link #checkResponse(RequestResponse)}.
     */
    public final ResponseObject execute() throws MessageException, HttpException, ErrorException,
            IOException {
        // login() runs before prepare(), so any session it creates already exists when the request
        // data is built.
        if (isLoginRequired()) {
            login();
        }

        prepare();

        new ParameterBundle(connection.getRequestProperties());

        // A body is written only for POST with a non-null requestBody. Every other case only
        // connects.
        if (connection.getRequestMethod()
                      .equals("POST") && requestBody != null) {
            // HTTP POST with data

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "utf-8");

            // The timestamp is taken before the body is sent, so server processing time counts
            // toward the measured offset.
            requestTimeMillis = System.currentTimeMillis();
            try {
                writer.write(requestBody);
            } finally {
                writer.close();
            }
        } else {
            // no request body

            requestTimeMillis = System.currentTimeMillis();
            connection.connect();
        }

        // read and check the response
        response = readResponse(connection);

        // parse the prepared response
        ResponseObject responseObject = parseResponse(response);

        return responseObject;
    }

    protected RequestResponse readResponse(HttpURLConnection connection)
            throws HttpException, ErrorException, IOException {
        // The connection is disconnected right after RequestResponse is built, so later steps must
        // use only the response object.
        RequestResponse response = new RequestResponse(connection);

        // close the connection
        connection.disconnect();

        // Validation comes before the content check. If either throws, the time offset and
        // dynamic-content flag stay unchanged.
        validateResponse(response);

        checkResponse(response);

        // update offset to the current server time
        recordTiming(response);

        // store whether dynamic content is required
        String dynamicContentRequired = response.getHeader("X-Eos-Dynamic-Content-Required");

        if (dynamicContentRequired != null) {
            // Only "1" (any case) stores true; any other value stores false. A missing header
            // leaves the stored flag as it was.
            boolean required = "1".equalsIgnoreCase(dynamicContentRequired);
            MobileShopSession.setDynamicContentRequired(context, required);
        }

        return response;
    }

    /**
     * Update the time offset between server and client time in {@link SyncManager}.
     *
     * @param response Response which contains the server date.
     */
    protected final void recordTiming(RequestResponse response) {
        // The offset is measured against requestTimeMillis from execute(). Calling this without
        // execute() uses 0.
        final long offset = response.getServerTimeOffset(requestTimeMillis);

        SyncManager.setTimeOffset(context, offset);
    }

    /**
     * @return Current HTTP response.
     */
    public final RequestResponse getResponse() {
        return response;
    }

    /**
     * Disconnect the HTTP connection.
     */
    public final void disconnect() {
        // The connection is null when opening it failed in the constructor.
        if (connection != null) {
            connection.disconnect();
        }
    }

    protected final Context getContext() {
        return context;
    }

    /**
     * Validates the response data.
     */
    protected abstract void validateResponse(RequestResponse response)
            throws HttpException;

    /**
     * Configures the HTTP connection before the common request headers are set, for example
     * request method and headers.
     *
     * @param connection Opened HTTP connection (created in constructor).
     */
    protected abstract void configureConnection(HttpURLConnection connection);

    /**
     * Sets request specific data, such as the {@link #requestBody}, before the request is sent.
     */
    protected abstract void prepare();

    /**
     * @return Whether {@link #login()} has to be called before the request is prepared.
     * @see #login()
     */
    protected abstract boolean isLoginRequired();

    /**
     * Authenticate the user before the request is sent.
     *
     * @throws MessageException Thrown by {@link #execute()} too.
     * @see #isLoginRequired()
     */
    protected abstract void login() throws MessageException;

    /**
     * Check if the server response contains all required data.
     *
     * @param response Response of the HTTP connection.
     * @throws ErrorException If the response can't be used.
     */
    protected abstract void checkResponse(RequestResponse response) throws ErrorException;

    /**
     * Parse the response for the specific object of the class.
     *
     * @param response Response of the HTTP connection.
     * @return Parsed object of the Request-object.
     */
    protected abstract ResponseObject parseResponse(final RequestResponse response);
}
