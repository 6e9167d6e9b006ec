/*
 * Keeps process-wide environment data in a singleton that init() creates, and getInstance()
 * returns null before that. Static getters report build and device details. The instance keeps the
 * server-to-local clock offset in private preferences and holds the current session's server list,
 * which stays null until startSession().
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import de.allavan.uptrade.android.core.EosApplication;

public class AppEnvironment {

    private static final String TAG = AppEnvironment.class.getSimpleName();
    private static AppEnvironment instance;
    /** Current session. */
    private FiffiServerList session = null;
    private SharedPreferences preferences;

    public static String getAppVersion() {
        String versionName = null;
        try {
            EosApplication app = EosApplication.getInstance();
            versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }

        // Null when the package lookup throws.
        return versionName;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getUserAgent() {
        return InstallationId.getInstallationId();
    }

    public static void init() {
        instance = new AppEnvironment();
    }

    public static AppEnvironment getInstance() {
        return instance;
    }

    private AppEnvironment() {
        EosApplication app = EosApplication.getInstance();

        // The field initializer for serverOffset runs before this constructor body, so the value
        // loaded below is kept.
        preferences = app.getSharedPreferences(AugsburgConfigVariant.getPreferencesName(), Context.MODE_PRIVATE);
        // Get stored server offset
        serverOffset = loadServerOffset();
    }

    /** Last generated identifier. */
    private String identifier;

    public final String getIdentifier() {
        identifier = UuidStore.getInstance().createUuid().toString();
        return identifier;
    }

    /** Difference between server and local time */
    private long serverOffset = 0L;

    /** Store server time in this session. */
    public final void setServerTime(long serverTimestamp) {
        long localTimestamp = System.currentTimeMillis();
        long offsetMilliseconds = serverTimestamp - localTimestamp;
        // Stored in whole seconds, truncated toward zero: server 10,002,700 ms against local
        // 10,000,000 ms stores 2.
        serverOffset = offsetMilliseconds / 1000L;
        // persist
        final long s = serverOffset;
        try {
            preferences.edit().putLong("serverOffset", s).commit();
        } catch (Exception ignored) {
        }
    }

    /** Translate local time to server time. */
    public final long getServerTime() {
        long localTimestamp = System.currentTimeMillis();
        // With offset 2, a local 20,000,000 ms yields 20,002,000 ms, so the sub-second part of the
        // measured difference is lost.
        return localTimestamp + 1000L * serverOffset;
    }

    /** Get last stored value for server offset. */
    public final long loadServerOffset() {
        try {
            // Falls back to 0, which treats the two clocks as equal.
            return preferences.getLong("serverOffset", 0L);
        } catch (Exception ex) {
            return 0L;
        }
    }

    public final void startSession() {
        // Each call replaces the previous session with a freshly loaded list.
        session = new FiffiServerList();
        session.loadServers();
    }

    public final FiffiServerList getSession() {
        return session;
    }

}
