package de.rendavia.mticket.sharedprefs;

import android.content.Context;

import com.google.gson.Gson;

import app.storage.GsonProvider;
import app.storage.MissingUsernameException;
import app.storage.Authorization;
import app.storage.LogoutOnUnauthorizedRequest;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Utility class for handling the login state of a user.
 */
public class MobileShopSession {

    public static final String TAG = MobileShopSession.class.getSimpleName();

    /**
     * These fields cache persisted values. Null means not loaded yet, so while nothing is stored
     * the getters read preferences again on every call.
     */
    private static MobileShopAuthType authType = null;
    private static String username = null;
    private static String password = null;
    private static List<Authorization> authorizationList = null;
    private static Boolean purchaseConfirmed = null;

    private static String tconnectAccessToken = null;
    private static String tconnectUsername = null;

    /**
     * Copy-on-write sets let a listener register or unregister during a notification loop without
     * a ConcurrentModificationException. Adding the same listener twice has no effect.
     */
    private static CopyOnWriteArraySet<OnSessionChangedListener> sessionListeners = new CopyOnWriteArraySet<OnSessionChangedListener>();
    private static CopyOnWriteArraySet<DynamicContentListener> dynamicContentListeners = new CopyOnWriteArraySet<DynamicContentListener>();

    /**
     * @param context
     * @return true if the credentials of the current auth type are present or if the backend
     * requires no login.
     */
    public static boolean isLoggedIn(final Context context) {
        boolean loggedIn = false;
        // ANONYMOUS needs no credentials. Any auth type not listed here counts as logged out.
        switch( getAuthType( context ) ) {
        case USER_PASSWORD:
            loggedIn = getPassword( context ) != null;
            break;
        case ANONYMOUS:
            loggedIn = true;
            break;
        case TCONNECT:
            loggedIn = getTConnectAccessToken( context ) != null;
            break;
        case AUTHORIZATION:
            loggedIn = getAuthorizationList( context ) != null;
            break;
        default:
            loggedIn = false;
        }
        return loggedIn;
    }

    public static MobileShopAuthType getAuthType( final Context appContext ) {
        // The auth type is resolved once and then cached. Without a stored AUTH_TYPE, the default
        // is USER_PASSWORD when both username and password exist in memory or preferences,
        // otherwise NONE.
        if( authType == null ) {
            boolean hasPreference = (username != null || MobileShopPrefs.hasPreference( appContext ,
                    MobileShopPrefKey.CUSTOMER_USERNAME )) &&
                    (password != null || MobileShopPrefs.hasPreference( appContext ,
                            MobileShopPrefKey.CUSTOMER_PASSWORD ));
            String session = hasPreference ? MobileShopAuthType.USER_PASSWORD.toString()
                    : MobileShopAuthType.NONE.toString();
            String mapped = MobileShopPrefs.getString( appContext ,
                    MobileShopPrefKey.AUTH_TYPE , session );
            // valueOf throws IllegalArgumentException if the stored name matches no
            // MobileShopAuthType constant.
            authType = MobileShopAuthType.valueOf( mapped );
        }
        return authType;
    }
    public static boolean isUserAuthenticated( final Context appContext ) {
        MobileShopAuthType type = getAuthType( appContext );
        return type == MobileShopAuthType.AUTHORIZATION || type == MobileShopAuthType.TCONNECT
                || type == MobileShopAuthType.USER_PASSWORD;
    }

    /**
     * This keeps the cache and the persisted value in step. Every change of the auth type goes
     * through here.
     */
    private static void setAuthType( final Context appContext , final MobileShopAuthType auth ) {
        authType = auth;
        MobileShopPrefs.putString( appContext , MobileShopPrefKey.AUTH_TYPE , auth.toString() );
    }

    /**
     * Login with Authorization Object
     * @param context
     * @param username
     * @param authorizationList
     * @param persistent
     */
    public static void login( final Context context , final String username ,
            final List<Authorization> authorizationList , boolean persistent ) {

        // The auth type is written to preferences whatever persistent is. Only saving the username
        // and the list depends on that flag.
        setAuthType( context , MobileShopAuthType.AUTHORIZATION );
        MobileShopSession.username = username;
        MobileShopSession.authorizationList = authorizationList;
        if( persistent ) {
            if( username != null ) {
                saveUsername( context , username );
            }
            if( authorizationList != null ) {
                // The list is serialized with the shared Gson from GsonProvider.
                // getAuthorizationList reads it back using the AuthorizationListTypeToken type.
                String authArray = GsonProvider.getGson().toJson( authorizationList );
                MobileShopPrefs.putString( context , MobileShopPrefKey.AUTHORIZATION , authArray );
            }
        }

        // Listeners run after the state and timestamp are set, so they see the new session.
        saveLoginTimestamp( context );
        for( final OnSessionChangedListener l: sessionListeners ) {
            l.onUserLoggedIn();
        }
    }

    /**
     * This method triggers a logout request and clears the session once the request has completed.
     */
    public static void requestLogout( final Context context ) {
        final LogoutOnUnauthorizedRequest r = new LogoutOnUnauthorizedRequest( context );
        // The same context serves as the host and as the context used to clear the session.
        new LogoutRequestTask( context, context ).execute( r );
    }

    /**
     * Clears the user session. The persisted data is also deleted.
     */
    public static void clearSession( final Context context )
    {

        // The username stays in memory and in preferences. Only credentials, tokens, the sync and
        // login timestamps and the purchase confirmation are cleared.
        setAuthType( context , MobileShopAuthType.NONE );
        MobileShopSession.password = null;
        MobileShopSession.authorizationList = null;

        MobileShopSession.tconnectAccessToken = null;
        MobileShopSession.tconnectUsername = null;
        MobileShopPrefs.remove( context , MobileShopPrefKey.TCONNECT_ACCESS_TOKEN );
        MobileShopPrefs.remove( context , MobileShopPrefKey.TCONNECT_USERNAME );
        MobileShopPrefs.remove( context , MobileShopPrefKey.TCONNECT_FIRST_NAME );
        MobileShopPrefs.remove( context , MobileShopPrefKey.TCONNECT_LAST_NAME );
        MobileShopPrefs.remove( context , MobileShopPrefKey.CUSTOMER_PASSWORD );
        MobileShopPrefs.remove( context , MobileShopPrefKey.AUTHORIZATION );

        MobileShopPrefs.remove( context, MobileShopPrefKey.LAST_TICKET_SYNC );
        MobileShopPrefs.remove( context , MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP );
        resetPurchaseConfirmed( context , true );

        // Session listeners are notified before the dynamic content flag is reset, so dynamic
        // content listeners fire after onUserLoggedOut.
        for( final OnSessionChangedListener l: sessionListeners ) {
            l.onUserLoggedOut();
        }

        //session invalid never requires dynamic content
        setDynamicContentRequired( context, false );
    }

    /**
     * Saves current system time as login timestamp. This method should only be called if the
     * returned login response marked as successful. Afterwards you can retrieve the last persisted
     * login timestamp using method {@code #getLoginTimestamp(Context)}
     *
     * @param context
     */
    private static void saveLoginTimestamp(final Context context)
    {
        MobileShopPrefs.putLong(context, MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * @param context
     * @return time in milliseconds at which user had performed a successful login the last time,
     * returns -1 if no successful login timestamp has been saved so far.
     */
    public static long getLoginTimestamp(final Context context)
    {
        return MobileShopPrefs.getLong(context, MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP, -1);
    }

    /**
     * Sets the username of a session and persists it in preferences if a username is already
     * persisted.
     *
     * @param context
     * @param username
     */
    public static void setUsername(final Context context, final String username)
    {
        // A null or unchanged username is ignored. The new name is written only if one is already
        // persisted, so a session started without persistence stays unpersisted.
        if (username != null && (MobileShopSession.username == null || !MobileShopSession.username.equals(username)))
        {
            MobileShopSession.username = username;
            if (MobileShopPrefs.hasPreference(context, MobileShopPrefKey.CUSTOMER_USERNAME))
            {
                saveUsername(context, username);
            }
        }
    }

    /**
     * Clear the stored password.
     * @param context
     */
    public static void clearPassword(final Context context)
    {
        MobileShopSession.password = null;
        MobileShopPrefs.remove(context, MobileShopPrefKey.CUSTOMER_PASSWORD);
    }

    private static void saveUsername(final Context context, final String username)
    {
        MobileShopPrefs.putString(context, MobileShopPrefKey.CUSTOMER_USERNAME, username);
    }

    /**
     * Retrieves the username from current session.
     * @param context
     * @return current username
     * @throws MissingUsernameException if no username is associated with current session.
     */
    public static String getUsername( final Context context )
            throws MissingUsernameException {
        // Unlike getStoredUsername, this throws when neither memory nor preferences hold a
        // username.
        if( username == null ) {
            if( !MobileShopPrefs.hasPreference( context
                    , MobileShopPrefKey.CUSTOMER_USERNAME )) {
                throw new MissingUsernameException();
            }
            username = loadUsername( context );
        }
        return username;
    }

    /**
     * Retrieves the username from current session.
     * @param context
     * @return current username or null if no username is associated with current session.
     */
    public static String getStoredUsername(final Context context)
    {
        if (username == null)
        {
            MobileShopSession.username = loadUsername( context);
        }
        return username;
    }

    /**
     * Retrieves the password from currently persisted username/password pair.
     * @param context
     * @return current password or null if no username/password is associated with current session
     * .
     */
    public static String getPassword(final Context context)
    {
        if (password == null)
        {
            MobileShopSession.password = MobileShopPrefs.getString( context ,
                    MobileShopPrefKey.CUSTOMER_PASSWORD , null );
        }
        return password;
    }

    /**
     * Retrieves the persisted authorization list.
     * @param context
     * @return the authorization list or null if none is persisted
     */
    public static List<Authorization> getAuthorizationList( final Context context ) {
        // With nothing stored, authArray is null and Gson.fromJson returns null. isLoggedIn then
        // stays false for AUTHORIZATION.
        if( authorizationList == null ) {
            String authArray = MobileShopPrefs.getString( context ,
                    MobileShopPrefKey.AUTHORIZATION , null );
            // A type token is needed because the list's element type is erased at runtime.
            Type authorizationListTypeToken = new AuthorizationListTypeToken().getType();
            MobileShopSession.authorizationList = new Gson( ).fromJson( authArray , authorizationListTypeToken );
        }
        return authorizationList;
    }
    /**
     * @param context
     * @return true if a password is persisted in the preferences.
     */
    @Deprecated
    public static boolean hasPassword(final Context context)
    {
        return MobileShopPrefs.hasPreference(context, MobileShopPrefKey.CUSTOMER_PASSWORD);
    }

    /**
     * Loads the username from preferences.
     *
     * @param context
     * @return user's username
     */
    private static String loadUsername(final Context context)
    {
        return MobileShopPrefs.getString(context, MobileShopPrefKey.CUSTOMER_USERNAME, null);
    }

    public static boolean isPurchaseConfirmed(final Context context)
    {
        // Once resolved, the flag stays cached until resetPurchaseConfirmed sets it back to null.
        if (purchaseConfirmed == null)
        {
            if (MobileShopPrefs.hasPreference(context, MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE))
            {
                purchaseConfirmed = MobileShopPrefs.getBoolean(context, MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE, false);
            }
            else
            {
                purchaseConfirmed = false;
            }
        }
        return purchaseConfirmed;
    }

    public static void setPurchaseConfirmed(final Context context, final boolean persist)
    {
        // With persist false, the flag lives only in memory and is lost when the process ends.
        purchaseConfirmed = true;
        if (persist)
        {
            MobileShopPrefs.putBoolean(context, MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE, true);
        }
    }

    public static void resetPurchaseConfirmed(final Context context, final boolean persist)
    {
        // If persist is false, clearing the cache makes the next isPurchaseConfirmed read the
        // stored value again, e.g. true if it was persisted earlier.
        purchaseConfirmed = null;
        if (persist)
        {
            MobileShopPrefs.remove(context, MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE);
        }
    }

    public static void setAnonymous( final Context appContext ) {
        setAuthType( appContext , MobileShopAuthType.ANONYMOUS );
    }

    public static void loginTConnect( final Context context, final String accessToken, final String username,
                                      final String firstName, final String lastName ) {
        // A missing token ends the session through a logout request instead of logging in.
        if( accessToken == null ) {
            MobileShopSession.requestLogout( context );
        } else {
            setAuthType( context , MobileShopAuthType.TCONNECT );
            saveLoginTimestamp( context );

            MobileShopSession.tconnectAccessToken = accessToken;
            MobileShopSession.tconnectUsername = username;
            MobileShopPrefs.putString( context, MobileShopPrefKey.TCONNECT_ACCESS_TOKEN,
                    accessToken );
            MobileShopPrefs.putString( context, MobileShopPrefKey.TCONNECT_USERNAME, username );
            // First and last name are only persisted. They are never cached in the static fields.
            MobileShopPrefs.putString( context, MobileShopPrefKey.TCONNECT_FIRST_NAME,
                    firstName );
            MobileShopPrefs.putString( context, MobileShopPrefKey.TCONNECT_LAST_NAME,
                    lastName  );
            for( final OnSessionChangedListener l: sessionListeners ) {
                l.onUserLoggedIn();
            }
        }
    }

    public static String getTConnectAccessToken(final Context context) {
        if (tconnectAccessToken == null) {
            MobileShopSession.tconnectAccessToken = MobileShopPrefs.getString(context, MobileShopPrefKey.TCONNECT_ACCESS_TOKEN, null);
        }

        return tconnectAccessToken;
    }

    public static String getTConnectUsername(final Context context) {
        if (tconnectUsername == null) {
            MobileShopSession.tconnectUsername = MobileShopPrefs.getString(context, MobileShopPrefKey.TCONNECT_USERNAME, null);
        }
        return tconnectUsername;
    }

    public static boolean addSessionListener( final OnSessionChangedListener l ) {
        return sessionListeners.add( l );
    }

    public static boolean removeSessionListener( final OnSessionChangedListener l ) {
        return sessionListeners.remove( l );
    }

    public static boolean addDynamicContentListener( final DynamicContentListener l ) {
        return dynamicContentListeners.add( l );
    }

    /**
     * This is read from preferences on every call, not cached like the other session values.
     */
    public static boolean isDynamicContentRequired( final Context context ) {
        return MobileShopPrefs.getBoolean( context, MobileShopPrefKey.DYNAMIC_CONTENT_REQUIRED, false );
    }

    public static void setDynamicContentRequired( final Context context, final boolean required ) {
        //only persist and notify if the value changed
        if( isDynamicContentRequired( context ) != required ) {
            MobileShopPrefs.putBoolean( context, MobileShopPrefKey.DYNAMIC_CONTENT_REQUIRED, required );
            // Listeners run synchronously on the calling thread, after the new value has been
            // stored.
            for( final DynamicContentListener l: dynamicContentListeners ) {
                l.onDynamicContentChanged();
            }
        }
    }
}
