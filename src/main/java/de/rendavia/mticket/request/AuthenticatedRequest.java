/*
 * Signs JSON POST requests and checks the signature on the replies. login() adds auth headers
 * based on the session's auth type. prepare() then stamps X-Eos-Date and sets X-Api-Signature, an
 * HMAC-SHA512 over the body hash, the endpoint and selected headers. prepare() reads the
 * Authorization and anonymous headers, so headers added after it are not covered by the signature.
 * checkResponse() recomputes the server's signature over body, date and content type with the same
 * backend API key. validateResponse() turns any non-200 reply into HttpException, after attaching
 * the server's Dialog.
 */
package de.rendavia.mticket.request;

import android.content.Context;

import com.google.gson.JsonParseException;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.dialog.Dialog;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.Authorization;
import app.storage.AuthorizationHeader;
import app.storage.CredentialsHolder;
import app.storage.DeviceId;
import app.storage.ErrorException;
import app.storage.GsonProvider;
import app.storage.HashUtils;
import app.storage.HttpException;
import app.storage.LoginResponse;
import app.storage.MessageException;
import app.storage.SettingsPostRequest;
import app.storage.SyncManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base class for all authenticated requests
 */
public abstract class AuthenticatedRequest<T> extends PostRequest<T> {

    protected static final String logTag = AuthenticatedRequest.class.getSimpleName();

    /**
     * When false, a 401 never leads to the logout request in validateResponse; disableAuthRetry()
     * is the only setter shown.
     */
    protected boolean allowAuthRetry = true;

    /**
     * Shared by all instances; SimpleDateFormat is not thread-safe, so prepare() formats inside a
     * synchronized block on it.
     */
    private static SimpleDateFormat httpDateFormat;

    static {
        // Gives RFC 1123-style text in GMT with English day and month names, whatever the device
        // locale.
        httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public AuthenticatedRequest(Context context, URL url, String body) {
        super(context, url);
        setJsonBody(body);
    }

    public AuthenticatedRequest(Context context, URL url) {
        super(context, url);
        // An empty body is still sent as the JSON object "{}", so there is always text to hash in
        // prepare().
        setJsonBody("{}");
    }

    @Override
    protected void login() throws MessageException {
        // Each case must leave the connection carrying the headers that prepare() later signs.
        switch (MobileShopSession.getAuthType(getContext())) {
            case USER_PASSWORD:
                String username = MobileShopSession.getStoredUsername(getContext());
                String password = MobileShopSession.getPassword(getContext());
                // Exchanges the stored username and password for authorization data; on success
                // login() runs again and picks headers from the auth type stored by
                // MobileShopSession.login.
                boolean loggedIn = authenticateWithCredentials(username, password);
                if (loggedIn) {
                    login();
                } else {
                    throw new MessageException("Migration from username / password to authorization token failed");
                }
                break;
            case ANONYMOUS:
                applyAnonymousHeader();
                break;
            case TCONNECT:
                // Sends the stored access token as a Bearer token, plus the device identifier.
                connection.addRequestProperty("Authorization", "Bearer " + MobileShopSession.getTConnectAccessToken(getContext()));
                applyDeviceIdentifier();
                break;
            case AUTHORIZATION:
                applyStoredHeaders();
                break;
            default:
                throw new MessageException("Authentication required for Endpoint: " + url.getPath());
        }
    }

    /**
     * Returns true only when the SettingsPostRequest succeeds and the session has been updated;
     * every other failure returns false. A 401 reply also clears the whole session.
     */
    protected boolean authenticateWithCredentials(String username, String password) {
        boolean storeCredentialsRequestSuccessfull = false;
        CredentialsHolder credentials = new CredentialsHolder(username, password);
        SettingsPostRequest xAuthEncodeRequest = SettingsPostRequest.create(getContext(), credentials);

        try {
            LoginResponse loginResponse = (LoginResponse) xAuthEncodeRequest.execute();

            storeCredentialsRequestSuccessfull = true;
            // Read before clearPassword() below, which would otherwise always make this false.
            boolean loginWithPasswordPrompt = MobileShopSession.hasPassword(getContext());
            MobileShopSession.login(getContext(), username, loginResponse.getAuthorizationTypes(), loginWithPasswordPrompt);
            MobileShopSession.clearPassword(getContext());
        } catch (HttpException he) {
            HttpResponseStatus status = he.getStatus();
            if (status != null && status.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                MobileShopSession.clearSession(getContext());
            }
        } catch (ErrorException | IOException | MessageException e) {
        }
        return storeCredentialsRequestSuccessfull;
    }

    /**
     * Copies every stored authorization header onto the connection, then adds the device
     * identifier.
     */
    private void applyStoredHeaders() {
        for (Authorization a : MobileShopSession.getAuthorizationList(getContext())) {
            AuthorizationHeader h = a.getHeader();
            connection.addRequestProperty(h.getName(), h.getValue());
        }
        applyDeviceIdentifier();
    }

    protected final void applyAnonymousHeader() {
        connection.addRequestProperty("X-TICKeos-Anonymous", "1");
        applyDeviceIdentifier();
    }

    /**
     * Adds the hashed device id once. addRequestProperty appends instead of replacing, so the
     * containsKey check avoids a second header when several paths call this.
     */
    protected final void applyDeviceIdentifier() {
        BackendManager.getActiveBackend();

        String deviceIdentifier = DeviceId.getHashedDeviceId(getContext());
        boolean requestPropertiesContainDeviceId = connection.getRequestProperties().containsKey("Device-Identifier");
        if (!requestPropertiesContainDeviceId) {
            connection.addRequestProperty("Device-Identifier", deviceIdentifier);
        }
    }

    public final void disableAuthRetry() {
        allowAuthRetry = false;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Null or empty input becomes "{}". requestBody is the exact text prepare() hashes, so it must
     * match what is sent.
     */
    private void setJsonBody(String jsonBody) {
        if (jsonBody == null || jsonBody.length() == 0) {
            jsonBody = "{}";
        }
        setBody(jsonBody, "application/json; charset=utf-8");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("Content-Length", String.valueOf(jsonBody.getBytes().length));
        requestBody = jsonBody;
    }

    @Override
    public final void prepare() {

        // Uses server time from SyncManager rather than the raw device clock, so the date header
        // matches the server's clock.
        Date requestDate = new Date(SyncManager.getServerTimeMillis(getContext()));
        String dateHeader;
        synchronized (httpDateFormat) {
            dateHeader = httpDateFormat.format(requestDate);
        }
        connection.setRequestProperty("X-Eos-Date", dateHeader);

        // The body is hashed first, and that hash, not the body itself, enters the signed string.
        String requestBodyHash = HashUtils.hmacSha512(requestBody, BackendManager.getActiveBackend().getApiKey());

        URL connectionUrl = connection.getURL();
        int connectionPort = connectionUrl.getPort();
        connectionPort = (connectionPort == -1) ? connectionUrl.getDefaultPort() : connectionPort;

        // Missing headers add an empty string, so field positions stay fixed. For example, an
        // anonymous request without Authorization gives "...|application/json;
        // charset=utf-8||1|...".
        String content = requestBodyHash
                + "|" + connection.getURL().getHost()
                + "|" + connectionPort
                + "|" + connection.getURL().getPath()
                + "|" + nullToEmpty(connection.getRequestProperty("X-Eos-Date"))
                + "|" + nullToEmpty(connection.getRequestProperty("Content-Type"))
                + "|" + nullToEmpty(connection.getRequestProperty("Authorization"))
                + "|" + nullToEmpty(connection.getRequestProperty("X-TICKeos-Anonymous"))
                + "|" + nullToEmpty(connection.getRequestProperty("X-EOS-SSO"))
                + "|" + nullToEmpty(connection.getRequestProperty("User-Agent"));

        String signature = HashUtils.hmacSha512(content, BackendManager.getActiveBackend().getApiKey());
        connection.setRequestProperty("X-Api-Signature", signature);
    }

    @Override
    protected void checkResponse(RequestResponse response) throws ErrorException {
        // Mirrors prepare(): body hash first, then an HMAC over that hash joined with the reply's
        // date and content type.
        String responseHash = HashUtils.hmacSha512(response.getBody(), BackendManager.getActiveBackend().getApiKey());

        String content = responseHash
                + '|'+ nullToEmpty(response.getHeader("X-Eos-Date"))
                + '|'+ nullToEmpty(response.getHeader("Content-Type"));
        String validResponseHash = HashUtils.hmacSha512(content, BackendManager.getActiveBackend().getApiKey());

        String serverSignature = response.getHeader("X-Api-Signature");
        // A missing X-Api-Signature header gives null, which never equals the computed hash, so
        // unsigned replies are rejected too.
        if (!validResponseHash.equalsIgnoreCase(serverSignature)) {
            throw new ErrorException("API-Signature " + serverSignature + " of Server response is invalid");
        }
    }

    @Override
    protected void validateResponse(RequestResponse response) throws HttpException {
        HttpResponseStatus status = response.getStatus();
        int statusCode = status.getStatusCode();

        // The logout is requested only if retry is allowed and the user is both authenticated and
        // logged in. The 401 still throws HttpException below.
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            if (allowAuthRetry) {
                if (MobileShopSession.isUserAuthenticated(getContext())) {
                    if (MobileShopSession.isLoggedIn(getContext())) {
                        MobileShopSession.requestLogout(getContext());
                    }
                }
            }
        }

        // Every status other than 200, including other 2xx codes, ends in HttpException.
        if (statusCode != HttpURLConnection.HTTP_OK) {
            // pass the server's dialog object on to the status
            String body = response.getBody();
            if (body != null && body.length() > 0) {
                try {
                    Dialog serverMessage = GsonProvider.getGson().fromJson(body, Dialog.class);
                    status.setErrorDialog(serverMessage);

                    // A 400 whose Dialog message is "Date out of range" passes the response to
                    // recordTiming before the exception is thrown.
                    if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST && "Date out of range".equals(serverMessage.getMessage())) {
                        recordTiming(response);
                    }
                } catch (JsonParseException e) {
                }
            }

            throw new HttpException(response);
        }
    }
}
