/*
 * Stand-in for the Google Play services client library (com.google.android.gms.common) that the
 * maps stand-in and the Play services helpers in app.storage name. The real library needs the
 * Google Play services app on the device, which renders the map itself. Holds only the members
 * the app calls.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.internal.ConnectionErrorMessages;

/**
 * The maps of this build are the stand-in in com.google.android.gms.maps, which needs no Google
 * Play services app, so the availability check succeeds.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(final Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * A dialog naming the problem, or null for SUCCESS.
     */
    public static Dialog getErrorDialog(final int errorCode, final Activity activity, final int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(ConnectionErrorMessages.getErrorMessage(activity, errorCode,
                        ConnectionErrorMessages.getAppName(activity)))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
