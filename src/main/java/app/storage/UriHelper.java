/*
 * Helpers for URLs: normalizing hosts to ASCII, comparing two URIs, building form-encoded query
 * strings, turning relative paths into absolute URLs on the active backend, and inspecting
 * android.net.Uri paths and hosts. All members are static and keep no state of their own. Only
 * formatUrl reads outside state, namely the active Backend from BackendManager. normalizeUri and
 * sameOrigin work on java.net.URI, and the last three methods work on android.net.Uri.
 */
package app.storage;

import android.net.Uri;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;

import java.io.UnsupportedEncodingException;
import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class UriHelper {
    private static String tag = UriHelper.class.getSimpleName();

    private UriHelper() {
    }


    /**
     * Non-ASCII host names are converted with IDN.toASCII into their xn-- form, and the URI is
     * rebuilt with its other parts kept. Returns null for null input or unparsable syntax.
     */
    public static URI normalizeUri(String urlString) {
        if (urlString == null) {
            return null;
        }

        URI uri;
        try {
            uri = new URI(urlString);
            // The host is read through java.net.URL, and extractHost gives an empty string when
            // the URL is malformed.
            String host = IDN.toASCII(extractHost(urlString));
            uri = new URI(uri.getScheme(), uri.getUserInfo(), host, uri.getPort(), uri.getPath(), uri.getQuery(), uri.getFragment());
        } catch (URISyntaxException e) {
            uri = null;
        }
        return uri;
    }


    /**
     * @return true if a and b have identical scheme, host, port, and path
     */
    public static boolean sameOrigin(final URI a, final URI b) {
        boolean sameOrigin;

        // Two nulls count as the same origin; a single null does not.
        if (a == null || b == null) {
            sameOrigin = (a == b);
        } else if (!equalsNullSafe(a.getHost(), b.getHost())) {
            sameOrigin = false;
        } else if (effectivePort(a) != effectivePort(b)) {
            sameOrigin = false;
        } else if (!equalsNullSafe(a.getScheme(), b.getScheme())) {
            sameOrigin = false;
        } else {
            String path0 = a.getPath();
            String path1 = b.getPath();
            if (path0 == null) {
                sameOrigin = path1 == null;
            } else {
                sameOrigin = path0.equals(path1);
            }
        }

        return sameOrigin;
    }

    private static boolean equalsNullSafe(String s0, String s1) {
        if (s0 == null) {
            return s1 == null;
        } else {
            // When in doubt, ASCII-case insensitive! (This is http://, we can assume it is ASCII)
            return s0.equalsIgnoreCase(s1);
        }
    }

    /**
     * Schemes other than http and https keep -1, so two such URIs without ports compare equal on
     * port.
     */
    private static int effectivePort(URI uri) {
        int port = uri.getPort();
        if (port == -1) {
            if ("https".equalsIgnoreCase(uri.getScheme())) {
                port = 443;
            } else if ("http".equalsIgnoreCase(uri.getScheme())) {
                port = 80;
            }
        }
        return port;
    }

    private static String extractHost(String urlString) {
        String host;
        try {
            URL url = new URL(urlString);
            host = url.getHost();
        } catch (MalformedURLException e) {
            host = "";
        }
        return host;
    }


    /**
     * Keys and values are UTF-8 form-encoded, with a space as '+', and joined with '&' in map
     * iteration order. For example, {a="x y", b=null} gives a=x+y, and an empty map gives an empty
     * string.
     */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder urlEncodedParams = new StringBuilder();
        String urlEncodedString;
        String prefix = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // entries with a null key or value are skipped
            if (entry.getKey() != null && entry.getValue() != null) {
                try {
                    urlEncodedParams.append(prefix);
                    urlEncodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    urlEncodedParams.append("=");
                    urlEncodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    // Set only after a pair is appended, so skipped entries never cause a leading
                    // or doubled '&'.
                    prefix = "&";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        urlEncodedString = urlEncodedParams.toString();
        return urlEncodedString;
    }


    /**
     * This function ensures that if you pass a relative url
     * (no scheme / host specified)
     * as the parameter url a correct (absolute) url is returned
     * based on the protocol and host of the active backend.
     * Absolute urls are returned unchanged.
     */
    public static String formatUrl(String rawUrl) {
        String formattedUrl = rawUrl;

        // if it's a relative URL add the protocol://host
        // when encountered an absolute URL it will not be touched
        if (!rawUrl.contains("://")) {
            try {
                Backend selectedBackend = BackendManager.getActiveBackend();

                // prepend a slash if missing
                if (!"/".equals(selectedBackend.getHost().substring(selectedBackend.getHost().length() - 1)) && !"/".equals(rawUrl.substring(0, 1))) {
                    rawUrl = "/" + rawUrl;
                    // Updated here so that a malformed URL still returns the slash-prefixed path.
                    formattedUrl = rawUrl;
                }
                URL relativeUrl = new URL(selectedBackend.getProtocol() + "://" + selectedBackend.getHost() + rawUrl);
                formattedUrl = relativeUrl.toString();
            } catch (MalformedURLException malformedUrlException) {
                LogUtils.logErrorMessage(tag, "MalformedURLException in UriHelper.formatUrl() url=" + rawUrl);
            }
        }
        return formattedUrl;
    }

    public static boolean hasPathSegment(Uri uri, String segment) {
        // Exact, case-sensitive match against each decoded path segment.
        for (String seg : uri.getPathSegments()) {
            if (segment.equals(seg)) {
                return true;
            }
        }
        return false;
    }

    public static String lastPathSegment(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        // Requires at least one path segment; with an empty list, get(-1) throws
        // IndexOutOfBoundsException.
        return pathSegments.get(pathSegments.size() - 1);
    }

    public static boolean hostEquals(Uri uri, String host) {
        // Case-sensitive comparison. A Uri without a host gives false because equals(null) is
        // false, and host itself must not be null.
        return host.equals(uri.getHost());
    }
}
