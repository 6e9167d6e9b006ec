/*
 * Requests single location fixes from the system LocationManager and tracks whether one is
 * pending. requestLocation asks a provider for one update and enters the request state. stop()
 * returns to the none state, which removes location updates, and then drops the GPS status
 * listener registered in the constructor. Every listener callback is empty, so fixes the system
 * delivers are discarded here.
 */
package app.storage;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ConcurrentModificationException;

public class LocationRequester implements GpsStatus.Listener, LocationListener {

    private static final String TAG = LocationRequester.class.getSimpleName();
    private LocationManager locationManager;
    private boolean listening = false;
    private int state = STATE_NONE;

    public LocationRequester(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Registered for GPS status events for this object's lifetime until stop(). Android 11 and
        // later refuse GpsStatus listeners to apps that target them; the callback does nothing here.
        try {
            // listening records whether registration succeeded, so stop() removes only a listener
            // that was actually added.
            listening = locationManager.addGpsStatusListener(this);
        } catch (UnsupportedOperationException e) {
            LogUtil.warn(TAG, e);
        }
    }

    public final void stop() {
        setState(STATE_NONE);
        if (listening) {
            listening = false;
            locationManager.removeGpsStatusListener(this);
        }
    }

    public static final int STATE_NONE = 0;
    public static final int STATE_REQUEST = 2;

    public final int getState() {
        return state;
    }

    private void setState(int newState) {
        if (newState != state) {
            int oldState = state;
            // Set state before actions to prevent loops.
            state = newState;
            // Leave old state
            switch (oldState) {
                case STATE_NONE:
                    break;
                case 1:
                case STATE_REQUEST:
                    // Leaving the request state is what cancels a pending update, so calling
                    // stop() after requestLocation cancels it.
                    locationManager.removeUpdates(this);
                    break;
            }
            // Switched state within leaving old state?
            if (state != newState) {
                // If a callback changes the state during removal, this is raised as an error
                // rather than silently overwritten.
                throw new ConcurrentModificationException("State changed while leaving state.");
            }
        }
    }

    public final boolean requestLocation(String provider) {
        try {
            // Any exception, such as a SecurityException when location permission is missing, is
            // logged and yields false, and the state then stays unchanged.
            locationManager.requestSingleUpdate(provider, this, null);
            setState(STATE_REQUEST);
            return true;
        } catch (Exception ex) {
            handleError(ex);
            return false;
        }
    }

    public boolean handleError(Exception ex) {
        LogUtil.warn(TAG, ex);
        // requestLocation ignores this return value.
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onGpsStatusChanged(int event) {
    }

}
