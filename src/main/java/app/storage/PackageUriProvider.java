/*
 * Creates a view intent whose data comes from buildUri, so subclasses such as the settings-based
 * one pick the target by overriding that method.
 */
package app.storage;

import android.content.Intent;
import android.net.Uri;

public class PackageUriProvider extends ExternalApp {

    private final String scheme = null;

    public PackageUriProvider(String appName, String packageName) {
        super(appName, packageName);
    }

    public final Intent createLaunchIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(buildUri());
        return intent;
    }

    protected Uri buildUri() {
        return Uri.parse(this.scheme + ":");
    }
}
