/*
 * Base for external apps without a package name, launched by a view intent whose URI each subclass
 * builds.
 */
package app.storage;

import android.content.Intent;
import android.net.Uri;

public abstract class UriIntentProvider extends ExternalApp {

    public UriIntentProvider(String appName) {
        super(appName, null);
    }

    public final Intent createLaunchIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(buildUri());
        return intent;
    }

    protected abstract Uri buildUri();
}
