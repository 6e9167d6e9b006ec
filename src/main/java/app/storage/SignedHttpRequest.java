/*
 * Wraps the base HTTP request with signing, client headers and server failover, then records the
 * server clock. execute computes a MAC over the post body with the configured secret and sets the
 * app key and client headers. It then tries servers from the session list in turn, timing each
 * attempt and feeding its status back to the list. After the loop it reads the response Date
 * header to set the app's server time. Callers such as the timer task read mResponseException and
 * clear it.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.foundation.ResponseError;

import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignedHttpRequest extends HttpRequest {

    private static final String TAG = SignedHttpRequest.class.getSimpleName();
    protected ResponseError mResponseException = null;

    public SignedHttpRequest(Context context, String host, String path) {
        super(context, host, path);
    }

    public void execute() {
        String postString = getPostData();
        String secret = AppConfig.HMAC_SECRET;
        // The signature header is set only when both the body and the secret exist. Any failure
        // while computing it leaves the request without that header. Both strings are turned into
        // bytes with the platform default charset.
        if (postString != null && secret != null) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(), HeaderNames.HMAC_ALGORITHM);
                Mac mac = Mac.getInstance(HeaderNames.HMAC_ALGORITHM);
                mac.init(secretKeySpec);
                secret = HexUtils.toHexString(mac.doFinal(postString.getBytes()));
                setHeader(HeaderNames.HEADER_SIGNATURE, secret);
            } catch (Exception e) {
            }
        }
        setHeader(HeaderNames.HEADER_APP_KEY, AppConfig.APP_KEY);
        try {
            AppEnvironment appEnvironment = AppEnvironment.getInstance();
            setHeader(HeaderNames.HEADER_IDENTIFIER, appEnvironment.getIdentifier());
            setHeader(HeaderNames.HEADER_USER_AGENT, EosApplication.getInstance().getPackageName() + "/" + AppEnvironment.getAppVersion() + " (Android: " + AppEnvironment.getOsVersion() + "; " + AppEnvironment.getManufacturer() + "; " + AppEnvironment.getModel() + "; " + Build.ID + ")");
            setHeader(HeaderNames.HEADER_CLIENT_INFO, AppEnvironment.getUserAgent());
        } catch (Exception e) {
        }
        FiffiServerList session = AppEnvironment.getInstance().getSession();
        // Keeps 60000 when no attempt runs, for example with zero servers; in that case 60 is
        // added to the server time below.
        long elapsed = 60000;
        int servers = session.getServerCount();
        int i = 0;
        int errorCount = 0;
        boolean isErrorResponse = false;
        // Tries the servers in turn until one answers or two gateway errors occurred
        while (i < servers) {
            // Each attempt targets whatever getFirstServer returns after the previous
            // promoteServer call, and the attempt counter caps the tries at the server count.
            FiffiServer firstServer = session.getFirstServer();
            setHosts(new String[]{firstServer.getHost()});
            setProtocol(firstServer.getScheme());
            long startTimer = SystemClock.elapsedRealtime();
            isErrorResponse = false;
            try {
                // An Exception marks the attempt as failed and falls through to the bookkeeping
                // below. Any other Throwable gets the same bookkeeping inline. It is rethrown when
                // the server reports itself unavailable and fewer than two gateway errors have
                // been counted; otherwise the loop just stops.
                super.execute();
            } catch (Exception e) {
                isErrorResponse = true;
            } catch (Throwable th) {
                elapsed = SystemClock.elapsedRealtime() - startTimer;
                firstServer.setTimeout(elapsed);
                int responseCode = getResponseCode();
                firstServer.updateStatus(responseCode);
                if (FiffiServer.isGatewayError(responseCode)) {
                    errorCount++;
                }
                session.promoteServer(firstServer);
                if ((isErrorResponse || !firstServer.isAvailable()) && errorCount < 2) {
                    throw th;
                }
                break;
            }
            elapsed = SystemClock.elapsedRealtime() - startTimer;
            firstServer.setTimeout(elapsed);
            int responseCode = getResponseCode();
            firstServer.updateStatus(responseCode);
            if (FiffiServer.isGatewayError(responseCode)) {
                errorCount++;
            }
            session.promoteServer(firstServer);
            // Stops at the first server that did not throw and is available, or once two gateway
            // errors have been counted. Example with three servers: the first throws, and the
            // second and third both return gateway errors. The count then reaches 2 after the
            // third attempt and the loop ends.
            if (!isErrorResponse && firstServer.isAvailable() || errorCount >= 2) {
                break;
            }
            i++;
        }
        try {
            // A size minus 1 below 0 means no Date header. The exception is caught below and only
            // logged, so the server time stays unchanged.
            if (getHeaderValues("Date").size() - 1 < 0) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Der Header mit dem Namen '");
                stringBuilder.append("Date");
                stringBuilder.append("' besitzt keinen Wert an der Position: ");
                stringBuilder.append(0);
                stringBuilder.append("!");
                throw new RequestException(stringBuilder.toString());
            }
            // The last attempt's elapsed value divided by 1000 is added to the parsed header. This
            // is integer division, so an elapsed value of 1500 adds 1.
            AppEnvironment.getInstance().setServerTime(Date.parse(getHeaderValues("Date").get(0)) + (elapsed / 1000));
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
        }
    }

    public final ResponseError getResponseException() {
        return this.mResponseException;
    }

    public void clearResponseException() {
        this.mResponseException = null;
    }
}
