/*
 * Stand-in for the Google Play services maps API (com.google.android.gms.maps), which needs the
 * Google Play services app on the device and renders the map itself. Holds only the members the
 * app calls; the values the app sets are kept so a run or a test can read them back.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * The stand-in needs nothing set up, so this always succeeds.
     */
    public static synchronized int initialize(final Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return ConnectionResult.SUCCESS;
    }
}
