package de.rendavia.mticket.sharedprefs;

/**
 * Listener for login and logout of the shop session. Instances can be added with
 * {@link MobileShopSession#addSessionListener(OnSessionChangedListener)}.
 */
public interface OnSessionChangedListener
{
    void onUserLoggedIn();

    void onUserLoggedOut();
}
