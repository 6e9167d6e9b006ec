/*
 * Stand-in for the Google Play services client library (com.google.android.gms.common) that the
 * maps stand-in and the Play services helpers in app.storage name. The real library needs the
 * Google Play services app on the device, which renders the map itself. Holds only the members
 * the app calls.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;

    private ConnectionResult() {
    }
}
