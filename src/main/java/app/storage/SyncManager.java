package app.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArraySet;

public class SyncManager {
    static Long cachedOffset = null;
    static CopyOnWriteArraySet<Action> listeners = new CopyOnWriteArraySet<Action>();

    private SyncManager() {
    }

    public static Calendar getServerCalendar(Context context) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(getServerTimeMillis(context));
        return calendar;
    }

    public static long getServerTimeMillis(Context context) {
        return getTimeOffset(context) + System.currentTimeMillis();
    }

    public static long getTimeOffset(Context context) {
        if (cachedOffset == null) {
            cachedOffset = AppPrefs.getLong(context, MobileShopPrefKey.SERVER_TIME_OFFSET, 0L);
        }
        return cachedOffset;
    }

    public static void setTimeOffset(Context context, long offset) {
        long oldOffset = getTimeOffset(context);
        cachedOffset = offset;
        AppPrefs.putLong(context, MobileShopPrefKey.SERVER_TIME_OFFSET, offset);

        final long THRESHOLD = 10 * DateUtils.MINUTE_IN_MILLIS;
        // Notify listeners about time change on a significant change in offset only
        if ((Math.abs(offset - oldOffset) >= THRESHOLD)) {
            new Handler(Looper.getMainLooper()).post(new TimeChangeNotifier());
        }
    }

    public static boolean addListener(Action action) {
        if (action == null) {
            return false;
        }

        return listeners.add(action);
    }

    public static boolean removeListener(Action action) {
        if (action == null) {
            return false;
        }

        return listeners.remove(action);
    }

    /**
     * @return time (milliseconds since Jan 1, 1970) when the app performed the manifest sync with the server
     */
    public static long getLastManifestSync(Context context) {
        return AppPrefs.getLong(context, MobileShopPrefKey.LAST_MANIFEST_SYNC, -1);
    }

    public static String getAnonymousType(Context context) {
        return AppPrefs.getString(context, MobileShopPrefKey.ANONYMOUS_TYPE, "none");
    }

    public static boolean isTicketSyncMissing(Context context) {
        return getLastTicketSync(context) < 0;
    }

    /**
     * @return time (milliseconds since Jan 1, 1970) when the app performed the ticket sync with the server
     */
    public static long getLastTicketSync(Context context) {
        return AppPrefs.getLong(context, MobileShopPrefKey.LAST_TICKET_SYNC, -1);
    }


    /////////// SYNCING ON CONFIGURATION CHANGE ////////////////////////////////////////////////////

    /**
     * Update the customer language preference with the provided language value.
     * If the language differs from the stored one, it is stored and the method returns
     * true when the manifest has to be synced because of the change.
     *
     * @return true if the language change requires a manifest sync, false otherwise
     */
    public static boolean updateLanguage(Context context, String language) {
        boolean languageChanged = false;

        // compare the new language value with the previous language value from the shared preferences
        String prevLanguage = AppPrefs.getString(context, MobileShopPrefKey.CUSTOMER_LANGUAGE, "");
        if (!prevLanguage.equals(language)) {
            AppPrefs.putString(context, MobileShopPrefKey.CUSTOMER_LANGUAGE, language);

            // a backend with API version 3.7 or newer always requires a sync on a language change
            String backendApiVersion = AppPrefs.getString(context, MobileShopPrefKey.TICKEOS_VERSION, null);
            if (backendApiVersion != null) {
                String[] versionParts = backendApiVersion.split("\\.");
                String[] minVersionParts = "3.7".split("\\.");
                int index = 0;
                // skip the leading parts both versions share
                while (index < versionParts.length && index < minVersionParts.length
                        && versionParts[index].equals(minVersionParts[index])) {
                    index++;
                }
                int comparison;
                if (index < versionParts.length && index < minVersionParts.length) {
                    comparison = Integer.signum(Integer.valueOf(versionParts[index]).compareTo(Integer.valueOf(minVersionParts[index])));
                } else {
                    comparison = Integer.signum(versionParts.length - minVersionParts.length);
                }
                if (comparison >= 0) {
                    return true;
                }
            }

            // older backends only require a sync when switching to German
            if ("de".equalsIgnoreCase(language) && !"Deutsch".equalsIgnoreCase(prevLanguage)) {
                languageChanged = true;
            }
        }

        return languageChanged;
    }


    /**
     * Update the TickeosInstance preference with the provided tickEOS backend instance value.
     * If the preference is updated, then the method returns true,
     * so that the manifest can be synced in the context,
     * where there is access to the context it can get the new manifest from.
     *
     * @return true if the tickeosInstance preference has been set for the very first time, or if it's an update of the preference
     */
    public static boolean updateTickeosInstance(Context context) {
        boolean instanceChanged = false;

        // compare the new tickeosInstance value with the previous tickeosInstance value from the shared preferences
        String instanceUrl = BackendManager.getActiveBackend().getHost();
        String prevInstanceUrl = AppPrefs.getString(context, MobileShopPrefKey.TICKEOS_INSTANCE, "");
        if (!prevInstanceUrl.equals(instanceUrl)) {
            // update the tickEOS instance value
            AppPrefs.putString(context, MobileShopPrefKey.TICKEOS_INSTANCE, instanceUrl);
            instanceChanged = true;
        }

        return instanceChanged;
    }


    /**
     * update the TickeosVersion preference with the provided tickEOS backend version value.
     * if the preference is updated, then the method returns true,
     * so that the manifest can by synced in the context,
     * where there is access to the context it can get the new manifest from.
     *
     * @return true if the 'tickeosVersion' preference has been set for the very first time, or if it's an update of the preference
     */
    public static boolean updateTickeosVersion(Context context) {
        // compare the new tickeosVersion value with the previous tickeosVersion value from the shared preferences
        boolean versionChanged = false;
        String prevVersion = AppPrefs.getString(context, MobileShopPrefKey.TICKEOS_VERSION, null);

        BackendManager.getActiveBackend();
        String version = Backend.getApiVersion();

        if (prevVersion != null && prevVersion.equals(version)) {
            // version has not changed
        } else {
            // update the version value
            AppPrefs.putString(context, MobileShopPrefKey.TICKEOS_VERSION, version);
            versionChanged = true;
        }
        return versionChanged;
    }


    /**
     * This function should be called when the app configuration may have changed.
     * It stores the current language, backend instance and backend version.
     * The customer is logged out if the backend URL changed or if the customer is
     * authenticated but not logged in. Stored tickets and products are cleared
     * where necessary, so that they are synced again.
     */
    public static void syncAfterConfigChange(Context context, String language) {
        // the customer has to be logged out if authenticated but not logged in
        boolean logoutCustomer = false;
        if (MobileShopSession.isUserAuthenticated(context) && !MobileShopSession.isLoggedIn(context)) {
            logoutCustomer = true;
        }

        // update the language
        boolean languageChanged = updateLanguage(context, language);

        // update the backend url
        boolean backendUrlChanged = updateTickeosInstance(context);

        // update the backend version
        updateTickeosVersion(context);

        if (backendUrlChanged || logoutCustomer) {
            // the user should be logged out
            MobileShopSession.requestLogout(context);
        } else if (languageChanged) {
            // Customer pref language has been changed
            syncTickets(context);
        }
        if (languageChanged || backendUrlChanged) {
            syncManifest(context);
        }
    }


    /**
     * Clear the tickets from the Tickets Db and reset the last ticket sync, so that the tickets are synced again
     */
    public static void syncTickets(Context context) {
        TicketDatabase ticketDatabase = TicketDatabase.getInstance(context);
        TicketTable ticketTable = new TicketTable(context, ticketDatabase);
        ticketTable.clearAll();
        AppPrefs.remove(context, MobileShopPrefKey.LAST_TICKET_SYNC);
    }


    /**
     * Clear all the data from the products Db and reset the last manifest sync, so that the manifest is synced again
     */
    public static void syncManifest(Context context) {
        TicketDatabase ticketDatabase = TicketDatabase.getInstance(context);
        ProductDao productDao = new ProductDao(context, ticketDatabase);
        productDao.clearAll();
        AppPrefs.remove(context, MobileShopPrefKey.LAST_MANIFEST_SYNC);
    }
}
