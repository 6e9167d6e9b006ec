/*
 * Holds the done and cancel URIs that createBrowserUris builds for a single request id, so the
 * caller gets both outcomes' return addresses together.
 */
package de.rendavia.mticket;

import android.net.Uri;

public final class BrowserUriPair {
    private Uri browserDoneUri;
    private Uri browserCancelUri;

    public BrowserUriPair(Uri browserDoneUri, Uri browserCancelUri) {
        this.browserDoneUri = browserDoneUri;
        this.browserCancelUri = browserCancelUri;
    }

    public final Uri getBrowserDoneUri() {
        return browserDoneUri;
    }

    public final Uri getBrowserCancelUri() {
        return browserCancelUri;
    }
}
