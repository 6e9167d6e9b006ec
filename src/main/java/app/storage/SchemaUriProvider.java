/*
 * fromSettings reads the URI text and the package name for an app name from the preference store.
 * replaceInUrl can then substitute parts of that text before buildUri parses it.
 */
package app.storage;

import android.net.Uri;

public final class SchemaUriProvider extends PackageUriProvider {

    private String url;

    public static SchemaUriProvider fromSettings(String name) throws FeedbackException {
        String url = PreferenceStore.getInstance().getValue(name, "URLSchema");
        String packageName = PreferenceStore.getInstance().getValue(name, "PackageName");
        return new SchemaUriProvider(name, packageName, url);
    }

    private SchemaUriProvider(String name, String packageName, String url) {
        super(name, packageName);
        this.url = url;
    }

    public final SchemaUriProvider replaceInUrl(String str, String withStr) {
        // replaceAll treats str as a regular expression and withStr as a replacement pattern, so
        // dots, dollar signs or backslashes in them need quoting.
        this.url = this.url.replaceAll(str, withStr);
        return this;
    }

    protected final Uri buildUri() {
        return Uri.parse(this.url);
    }
}
