package app.storage;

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

    /**
     * Only logs an error. No browser is started.
     */
    public static void startBrowser()
    {
        LogUtils.logErrorMessage(TAG, "startBrowser: not available on this build");
    }
}
