/*
 * Pings one FiffiServer's ping URL and writes the outcome back into that same object. The
 * round-trip time becomes its timeout penalty, the HTTP code its status, and a Date header updates
 * the app's server time. Any exception marks the server as a connection error with a 60000 ms
 * timeout, and an opened connection is released before the server is returned.
 */
package app.storage;

import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class ServerPinger
{

    private static String TAG = ServerPinger.class.getSimpleName();
    private FiffiServer server;
    private HttpURLConnection connection;

    public ServerPinger(FiffiServer server)
    {
        this.server = server;
    }

    public final FiffiServer ping()
    {
        try
        {
            final String uri = this.server.getPingUrl();

            // Sets a process-wide system property that turns off HTTP keep-alive, so each ping
            // opens a fresh connection.
            System.setProperty("http.keepAlive", "false");
            // SystemClock provides a monotonic clock that is not susceptible to local clock changes
            final URL url = new URL(uri);
            final long startElapsedRealTime = SystemClock.elapsedRealtime();
            this.connection = (HttpURLConnection) url.openConnection();
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(5000);
            this.connection.setUseCaches(false);
            final int responseCode = connection.getResponseCode();
            // getResponseCode sends the request, so elapsed covers connecting and the response; a
            // 320 ms round trip gives a timeout of 5320.
            final long elapsed = SystemClock.elapsedRealtime() - startElapsedRealTime;

            // Penalty fuer die Verzoegerung setzen
            this.server.setTimeout(5000L + elapsed);
            this.server.updateStatus(responseCode);

            // Parse Date header
            final String headerDate = this.connection.getHeaderField("Date");
            if(headerDate != null)
            {
                try
                {
                    final Date serverDate = new Date(Date.parse(headerDate));
                    // Adding elapsed moves the header time forward by the round trip, to
                    // approximate the server clock at receipt.
                    final long serverMillis = serverDate.getTime() + elapsed;
                    AppEnvironment.getInstance().setServerTime(serverMillis);
                }
                catch(IllegalArgumentException e)
                {
                    LogUtil.warn(TAG, e);
                }
            }
        }
        catch(Exception e)
        {
            LogUtil.warn(TAG, e);
            this.server.setStatus(FiffiServer.STATUS_CONNECTION_ERROR);
            this.server.setTimeout(60000L);
        }
        finally
        {
            if(this.connection != null)
            {
                disconnect();
            }
        }

        return this.server;
    }

    private void disconnect()
    {
        try
        {
            this.connection.disconnect();
        }
        catch(Exception e)
        {

        }
        finally
        {
            // Clearing the field lets the finally block skip disconnecting on a later call that
            // fails before opening a connection.
            this.connection = null;
        }
    }
}
