/*
 * Broadcast receiver that tracks connectivity changes and restarts log delivery only when the
 * device goes from offline to online. It keeps the last seen state in a field, so repeated
 * broadcasts of the same state are ignored.
 */
package de.rendavia.mticket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import de.rendavia.mticket.services.log.LogService;

/**
 * Reacts to connectivity change broadcasts and starts the {@link LogService} when connectivity
 * becomes available again.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private static final String TAG = ConnectivityChangeReceiver.class.getSimpleName();
    /**
     * Last reported state, starting as connected, so a first "connected" broadcast does not start
     * the service.
     */
    private boolean noConnectivity = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }

        boolean noConnectivity = false;
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // A missing extra or bundle counts as connected.
            noConnectivity = extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        }

        // Only transitions matter: going offline stores true, and the next connected broadcast
        // then starts the service and resets it to false.
        if (noConnectivity == this.noConnectivity) {
            return;
        }

        if (!noConnectivity) {
            // Start LogService when the connection becomes available again.
            LogService.start(context);
        }

        this.noConnectivity = noConnectivity;
    }
}
