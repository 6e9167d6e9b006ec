/*
 * Describes one server by scheme and host, with a ping URL, a timeout used as a ranking penalty
 * and a status that drives the available flag. ServerPinger fills timeout and status from an HTTP
 * response, and FiffiServerList sorts servers by them. Equality and hash use only the host, so a
 * pinged object can replace the list entry with the same host.
 */
package app.storage;

import java.net.HttpURLConnection;

public final class FiffiServer
{
    public static final int STATUS_OK = 0;
    public static final int STATUS_TIMETABLE_MISSING = 1;
    public static final int STATUS_INDEX_MISSING = 2;
    public static final int STATUS_CONNECTION_ERROR = 3;
    public static final int STATUS_UNKNOWN = 4;
    public static final int STATUS_FORBIDDEN = 5;

    private boolean available;
    private int status;
    private long timeout;
    private String host;
    private String scheme;

    public FiffiServer(String hostname)
    {
        this(hostname, (byte) 0);
    }


    /**
     * Copies all five fields, so changes to the copy leave the original untouched.
     */
    public FiffiServer(FiffiServer fS)
    {
        this(fS.host, fS.scheme, fS.timeout, fS.status, fS.available);
    }

    private FiffiServer(String host, byte z)
    {
        this(host.replace("http://", "").replace("https://", ""), host.startsWith("http://") ? "http" : "https", 60000L, -1, false);
    }

    private FiffiServer(String host, String scheme, long timeout, int status, boolean available)
    {
        this.host = host;
        this.scheme = scheme;
        this.timeout = timeout;
        this.status = status;
        this.available = available;
    }

    public final String getHost()
    {
        return this.host;
    }

    public final String getScheme()
    {
        return this.scheme;
    }

    public final long getTimeout()
    {
        return this.timeout;
    }

    public final boolean isAvailable()
    {
        return this.available;
    }

    public final String getPingUrl()
    {
        return this.scheme + "://" + this.host + "/ping.php";
    }

    public final void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Keeps available in step with status: only STATUS_OK makes a server available.
     */
    public final void setStatus(int status)
    {
        this.status = status;
        this.available = this.status == STATUS_OK;
    }

    @Override
    public final boolean equals(Object o)
    {
        if(o == this) return true;
        if(o == null) return false;
        if(!(o instanceof FiffiServer)) return false;
        return ObjectUtils.areEqual(this.host, ((FiffiServer) o).host);
    }

    @Override
    public final int hashCode()
    {
        int hash = 0;
        hash += this.host == null ? 0 : this.host.hashCode();
        return hash;
    }

    /**
     * Maps an HTTP code to a status: 200 to OK, 401 and 403 to FORBIDDEN, 404 to INDEX_MISSING,
     * 503 to TIMETABLE_MISSING and every other code to UNKNOWN.
     */
    public final void updateStatus(int statusCode)
    {
        switch(statusCode)
        {
        default:
            this.setStatus(STATUS_UNKNOWN);
            break;
        case HttpURLConnection.HTTP_UNAUTHORIZED:
            this.setStatus(STATUS_FORBIDDEN);
            break;
        case HttpURLConnection.HTTP_FORBIDDEN:
            this.setStatus(STATUS_FORBIDDEN);
            break;
        case HttpURLConnection.HTTP_OK:
            this.setStatus(STATUS_OK);
            break;
        case HttpURLConnection.HTTP_NOT_FOUND:
            this.setStatus(STATUS_INDEX_MISSING);
            break;
        case HttpURLConnection.HTTP_UNAVAILABLE:
            this.setStatus(STATUS_TIMETABLE_MISSING);
            break;
        }
    }

    /**
     * True only for a bad gateway and a gateway timeout.
     */
    public static boolean isGatewayError(int responseCode)
    {
        switch(responseCode)
        {
        case HttpURLConnection.HTTP_BAD_GATEWAY:
        case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
            return true;
        default:
            return false;
        }
    }


    /**
     * Prints the ping URL and the timeout, then the available flag and status in parentheses, as
     * in t=5320(true/0).
     */
    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("FiffiServer{url=").append(this.getPingUrl());
        sb.append(" t=").append(this.timeout);
        sb.append('(').append(this.available).append('/').append(this.status).append(')').append('}');
        return sb.toString();
    }
}
