/*
 * Two callbacks an implementation receives, one when a user logs in and one when a user logs out.
 */
package de.rendavia.mticket;

public interface RefreshScheduler {
    void onUserLoggedIn();

    void onUserLoggedOut();
}
