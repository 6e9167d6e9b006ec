/*
 * Pairs browser round trips with the fragments that started them. createBrowserUris builds done
 * and cancel intent URIs that carry a new numeric request id. register stores a PendingRequest
 * under the id parsed from the launch URI, and getPending, unregister and resultCodeFor read the
 * id and the outcome back from the URI the app is re-entered with. saveState and restoreState
 * flatten the map into indexed Bundle keys, keeping only fragments that are still added, and carry
 * the shared counter.
 */
package de.rendavia.mticket;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import de.rendavia.mticket.backend.BackendManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps track of fragments waiting for a result from an external browser,
 * keyed by the request id contained in the browser's return URI.
 */
public class BrowserResultManager {

    private static final String TAG = BrowserResultManager.class.getSimpleName();

    private final Context          context;
    private final FragmentManager  fragmentManager;
    /**
     * Keyed by the id from extractRequestId; a URI it cannot parse yields null, which HashMap
     * accepts as a key.
     */
    private final Map<String, PendingRequest>  pendingRequests;

    private static final String requestCodeKey = BrowserResultManager.class.getName() + ".REQUEST_CODE";
    private static final String requestsKey = BrowserResultManager.class.getName() + ".REQUESTS";
    /**
     * Static, so ids keep rising across instances; restoreState overwrites it with the saved
     * value.
     */
    private static int requestCounter = 0;


    public BrowserResultManager(Context context, final FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.pendingRequests = new HashMap<>();
    }

    public static boolean hasSavedState(Bundle state) {
        return state.containsKey(requestCodeKey);
    }

    public final void restoreState(Bundle savedInstanceState) {
        // Keeps the current counter if the key is absent.
        requestCounter = savedInstanceState.getInt(requestCodeKey, requestCounter);

        pendingRequests.clear();
        // A missing count reads as 0, so nothing is restored.
        final int reqCount = savedInstanceState.getInt(requestsKey + ".count");
        for (int i = 0; i < reqCount; i++) {
            final FragmentManager fm = fragmentManager;
            final PendingRequest pr;

            final String keyPrefix = requestsKey + "." + i;

            // getFragment resolves the saved fragment reference; an entry without a fragment is
            // skipped.
            final Fragment f = fm.getFragment(savedInstanceState, keyPrefix + ".FRAGMENT");
            if (f != null) {
                final int requestCode = savedInstanceState.getInt(keyPrefix + ".REQUEST_CODE");
                final Parcelable data = savedInstanceState.getParcelable(keyPrefix + ".DATA");
                pr = new PendingRequest(f, requestCode, data);
            } else {
                pr = null;
            }

            if (pr != null) {
                final String key = savedInstanceState.getString(requestsKey + ".key." + i);
                pendingRequests.put(key, pr);
            }
        }
    }

    public final void saveState(Bundle outState) {
        outState.putInt(requestCodeKey, requestCounter);

        // savingIdx advances only for entries that are written, so indices stay contiguous and
        // match the count; three entries with the middle one detached are saved as indices 0 and 1
        // with count 2.
        int savingIdx = 0;
        for (final Map.Entry<String, PendingRequest> prEntry : pendingRequests.entrySet()) {
            final PendingRequest pr = prEntry.getValue();

            boolean saved;
            final FragmentManager fm = fragmentManager;
            final String keyPrefix = requestsKey + "." +  savingIdx;

            final Fragment f = pr.fragmentRef.get();
            // Fragments that were collected or are no longer added are left out of the saved
            // state.
            if (f != null  &&  f.isAdded()) {
                fm.putFragment(outState, keyPrefix + ".FRAGMENT", f);
                outState.putInt(keyPrefix + ".REQUEST_CODE", pr.requestCode);
                outState.putParcelable(keyPrefix + ".DATA", pr.data);

                saved = true;
            } else {
                saved = false;
            }

            if (saved) {
                final String key = prEntry.getKey();
                outState.putString(requestsKey + ".key." + savingIdx, key);

                savingIdx++;
            }
        }

        outState.putInt(requestsKey + ".count", savingIdx);
    }

    public final void register(Uri launchUri, Fragment fragment, int requestCode, Parcelable data) {
        // Replaces any earlier request stored under the same id.
        final String rid = extractRequestId(context, launchUri);
        final PendingRequest pr = new PendingRequest(fragment, requestCode, data);
        pendingRequests.put(rid, pr);
    }

    public final PendingRequest getPending(Uri requestUri) {
        final String rid = extractRequestId(context, requestUri);
        return pendingRequests.get(rid);
    }

    public final void unregister(Uri requestUri) {
        final String rid = extractRequestId(context, requestUri);
        pendingRequests.remove(rid);
    }

    private static String extractRequestId(Context context, Uri requestUri) {
        String ret = null;

        if (requestUri != null) {
            final String scheme = requestUri.getScheme();
            if (scheme != null  &&  ((context.getPackageName() + ".mobileshop").equals(scheme.toLowerCase(Locale.GERMAN)) || "intent".equals(scheme))) {
                final String host = requestUri.getHost();
                if (host != null  &&  ("browser_done".equals(host) || "browser_cancel".equals(host))) {
                    final List<String> pathSegments = requestUri.getPathSegments();
                    if (pathSegments != null  &&  pathSegments.size() == 1)     // ".../{requestId}"
                        ret = pathSegments.get(0);
                }
            }
        }

        return ret;
    }

    public static  int resultCodeFor(Uri backRequestUri) {
        // Any host other than browser_done, browser_cancel included, maps to RESULT_CANCELED.
        return "browser_done".equals(backRequestUri.getHost()) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    public final BrowserUriPair createBrowserUris() {
        // Pre-increment, so the first id is 1.
        final String reqId = Integer.toString(++requestCounter);

        // Each URI is an intent URL whose parameters end with a browser_fallback_url extra and the
        // closing end marker.
        final String args_done = buildIntentUrl("browser_done", reqId) + "S.browser_fallback_url=" + buildFallbackUrl("browser_done", reqId) + ";end";
        final String args_cancel = buildIntentUrl("browser_cancel", reqId) + "S.browser_fallback_url=" + buildFallbackUrl("browser_cancel", reqId) + ";end";

        final Uri uriDone = Uri.parse(args_done);
        final Uri uriCancel = Uri.parse(args_cancel);
        return new BrowserUriPair(uriDone, uriCancel);
    }

    private String buildFallbackUrl(final String fgpopBackBase, final String requestId) {

        // The fallback is the active backend's re-entry URL with the intent URL encoded into a uri
        // query parameter; the whole string is encoded again because it becomes a value inside the
        // intent URL.
        final String backendBaseUrl = BackendManager.getActiveBackend().getAppReEntryFallbackUrl().toString();
        String ret = null;
        try {

            final String args = backendBaseUrl + "?uri=" + URLEncoder.encode(buildIntentUrl(fgpopBackBase, requestId), "UTF-8") + "end";
            ret = URLEncoder.encode(args, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            /* NOP */
        }

        return ret;
    }

    private String buildIntentUrl(final String fgpopBackBase, final String reqId) {
        final String scheme = context.getPackageName() + ".mobileShop";
        return "intent://" + fgpopBackBase + "/" + reqId + "#Intent;scheme=" + scheme + ";";
    }
}
