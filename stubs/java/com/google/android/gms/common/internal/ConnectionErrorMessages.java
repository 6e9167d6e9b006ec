/*
 * Stand-in for the Google Play services client library (com.google.android.gms.common) that the
 * maps stand-in and the Play services helpers in app.storage name. The real library needs the
 * Google Play services app on the device, which renders the map itself. Holds only the members
 * the app calls.
 */
package com.google.android.gms.common.internal;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Texts shown when Google Play services can't be used.
 */
public final class ConnectionErrorMessages {

    private ConnectionErrorMessages() {
    }

    public static String getAppName(final Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getErrorMessage(final Context context, final int errorCode, final String appName) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                return appName + " won't run without Google Play services, which are missing from your phone.";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return appName + " won't run unless you update Google Play services.";
            case ConnectionResult.SERVICE_DISABLED:
                return appName + " won't work unless you enable Google Play services.";
            default:
                return appName + " is having trouble with Google Play services. Please try again.";
        }
    }

    /**
     * The label of the button that resolves the error, or null when there is nothing to do.
     */
    public static String getErrorDialogButtonMessage(final Context context, final int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                return "Install";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return "Update";
            case ConnectionResult.SERVICE_DISABLED:
                return "Enable";
            default:
                return null;
        }
    }
}
