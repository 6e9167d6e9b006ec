package de.rendavia.mticket.sharedprefs;

/**
 * How requests of the current session authenticate. Stored by name in the preferences
 * ({@link MobileShopPrefKey#AUTH_TYPE}).
 */
public enum MobileShopAuthType {
    NONE,
    ANONYMOUS,
    USER_PASSWORD,
    AUTHORIZATION,
    TCONNECT
}
