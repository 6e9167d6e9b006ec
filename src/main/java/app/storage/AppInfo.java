package app.storage;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version information of the installed app.
 */
public final class AppInfo {

    private AppInfo() {
    }

    /**
     * @return the version name of the app package, or "" if it cannot be read
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the label of the app as the launcher shows it
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
