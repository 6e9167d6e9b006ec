/*
 * Supplies a fixed web address, including one query parameter, as the launch target for the
 * nextbike entry.
 */
package app.storage;

import android.net.Uri;

final class NextbikeUriProvider extends UriIntentProvider {

    NextbikeUriProvider(String appName) {
        super(appName);
    }

    protected final Uri buildUri() {
        return Uri.parse("https://nextbike.net/ag/m/home?swawebview=1");
    }
}
