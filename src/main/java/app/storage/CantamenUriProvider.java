/*
 * Supplies a fixed web address as the launch target for the cantamen external app entry.
 */
package app.storage;

import android.net.Uri;

final class CantamenUriProvider extends UriIntentProvider {
    CantamenUriProvider(String appName) {
        super(appName);
    }

    protected final Uri buildUri() {
        return Uri.parse("https://carsharing.example/");
    }
}
