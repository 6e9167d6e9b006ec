/*
 * Static helper, never instantiated, that opens an address by starting an ACTION_VIEW intent from
 * the given context; the no-argument startBrowser starts nothing and only logs an error.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserHelper
{
    private static final String TAG = BrowserHelper.class.getSimpleName();

    private BrowserHelper()
    {
    }

    public static int getBrowserVersion()
    {
        return 1;
    }

    public static void startBrowser()
    {
        LogUtils.logErrorMessage(TAG, "startBrowser: not available on this build");
    }

    /**
     * Opens the given address in the device's browser.
     */
    public static void startBrowser(Context context, Uri uri)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
