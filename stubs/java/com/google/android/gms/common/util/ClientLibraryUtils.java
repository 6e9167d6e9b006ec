/*
 * Stand-in for the Google Play services client library (com.google.android.gms.common) that the
 * maps stand-in and the Play services helpers in app.storage name. The real library needs the
 * Google Play services app on the device, which renders the map itself. Holds only the members
 * the app calls.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ClientLibraryUtils {

    private ClientLibraryUtils() {
    }

    /**
     * Whether the package is installed and in the stopped state; services of a stopped package
     * are not bound.
     */
    public static boolean isPackageStopped(final Context context, final String packageName) {
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_STOPPED) != 0;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
