/*
 * Moves values from the older mTicketPreferences store into AppPrefs under their current keys,
 * then deletes the old preference files. The existence of mTicketPreferences.xml is the only
 * trigger; when it is absent the call returns at once, so repeated calls after a successful run do
 * nothing. Entries are read through the regular SharedPreferences API and matched by string
 * against LegacyPrefKey. Each match is written through the AppPrefs setter for its type. Keys
 * without a match are not copied and are lost when the file is deleted.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import java.io.File;
import java.util.Map;

/**
 * Helper to migrate the legacy preferences to the current preference keys
 * and to delete the legacy preference files afterwards.
 */
public class LegacyPrefsMigrator {

    private static final String tag = LegacyPrefsMigrator.class.getSimpleName();

    private LegacyPrefsMigrator() {
        // Hide constructor for utility class.
    }

    public static void migrateLegacyPrefs(Context context) {

        // Only this file's existence is tested; TickeosPreferences.xml is deleted later without
        // ever being read.
        File mtPrefs = legacyFile(context, "/shared_prefs/", "mTicketPreferences.xml");

        // no legacy preferences found, so no data to migrate
        if (!mtPrefs.exists()) {
            return;
        }

        String upgradeSignal = "PrefUpgradeRequired " + mtPrefs.getPath() + " found";
        // Reaching this point means the migration will run; the message carries the full path of
        // the file found.
        LogUtils.logErrorMessage(tag, upgradeSignal);


        SharedPreferences legacySharedPrefs = context.getSharedPreferences("mTicketPreferences", Context.MODE_PRIVATE);
        // getAll returns every entry with the type it was stored as, such as String, Long, Integer
        // or Boolean, and that type must fit the cast used in the matching branch below.
        Map<String, ?> oldPrefs = legacySharedPrefs.getAll();
        // If a legacy value has a different type than its branch casts to, for example a timestamp
        // stored as Integer where a Long is cast, a ClassCastException leaves the loop. No file is
        // then deleted, so the next call retries the whole migration.
        for (Map.Entry<String, ?> entry : oldPrefs.entrySet()) {
            String key = entry.getKey();
            // Each if compares the key against one legacy string. A key matches at most one
            // branch, and a key matching none is skipped.
            if (key.equals(LegacyPrefKey.ANONYMOUS_TYPE.key)) {
                AppPrefs.putString(context, MobileShopPrefKey.ANONYMOUS_TYPE, (String) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.CUSTOMER_LANGUAGE.key)) {
                AppPrefs.putString(context, MobileShopPrefKey.CUSTOMER_LANGUAGE, (String) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.CUSTOMER_LOGIN_TIMESTAMP.key)) {
                AppPrefs.putLong(context, MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP, (Long) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.CUSTOMER_PASSWORD.key)) {
                AppPrefs.putString(context, MobileShopPrefKey.CUSTOMER_PASSWORD, (String) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.CUSTOMER_PURCHASE_CONFIRM_LOGGED_IN.key)) {
                // Matched by the string held in the constant, here confirm_stay_logged_in, not by
                // the constant's name.
                AppPrefs.putBoolean(context, MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE, (Boolean) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.CUSTOMER_PURCHASE_CONFIRM_STAY_LOGGED_IN.key)) {
                // Matched by the constant's string, confirm_logged_in.
                AppPrefs.putBoolean(context, MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, (Boolean) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.CUSTOMER_STAY_LOGGED_IN.key)) {
                AppPrefs.putBoolean(context, MobileShopPrefKey.CHECKBOX_LOGIN, (Boolean) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.CUSTOMER_USERNAME.key)) {
                AppPrefs.putString(context, MobileShopPrefKey.CUSTOMER_USERNAME, (String) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.DEFAULT_PAYMENT_METHOD_SETTABLE.key)) {
                AppPrefs.putBoolean(context, MobileShopPrefKey.DEFAULT_PAYMENT_METHOD_SETTABLE, (Boolean) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.KEEP_CURRENT_TICKETS_SEC.key)) {
                AppPrefs.putInteger(context, MobileShopPrefKey.KEEP_CURRENT_TICKETS_SEC, (Integer) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.KEEP_INVALID_TICKETS_SEC.key)) {
                AppPrefs.putInteger(context, MobileShopPrefKey.KEEP_INVALID_TICKETS_SEC, (Integer) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.LAST_ACTIVE_TAB.key)) {
                AppPrefs.putString(context, MobileShopPrefKey.LAST_ACTIVE_TAB, (String) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.LAST_ACTIVE_PRODUCT_TAB.key)) {
                AppPrefs.putString(context, MobileShopPrefKey.LAST_ACTIVE_PRODUCT_TAB, (String) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.LAST_MANIFEST_SYNC.key)) {
                AppPrefs.putLong(context, MobileShopPrefKey.LAST_MANIFEST_SYNC, (Long) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.LAST_PRODUCT_SYNC.key)) {
                AppPrefs.putLong(context, MobileShopPrefKey.LAST_MANIFEST_SYNC, (Long) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.LAST_TICKET_SYNC.key)) {
                AppPrefs.putLong(context, MobileShopPrefKey.LAST_TICKET_SYNC, (Long) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.SERVER_TIME_OFFSET.key)) {
                AppPrefs.putLong(context, MobileShopPrefKey.SERVER_TIME_OFFSET, (Long) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.SHOW_VALIDITY_HINT.key)) {
                AppPrefs.putBoolean(context, MobileShopPrefKey.SHOW_VALIDITY_HINT, (Boolean) entry.getValue());
            }
            if (key.equals(LegacyPrefKey.TICKEOS_INSTANCE.key)) {
                AppPrefs.putString(context, MobileShopPrefKey.TICKEOS_INSTANCE, (String) entry.getValue());
            }
        }

        // Runs only after every entry was processed. The boolean result is ignored; if deletion
        // fails, the file is found again on the next call and its values are copied over the
        // current ones once more.
        deleteFile(mtPrefs);
        // Removed without reading its entries; deleteFile makes this a no-op when the file does
        // not exist.
        File tiPrefs = legacyFile(context, "/shared_prefs/", "TickeosPreferences.xml");
        deleteFile(tiPrefs);
    }

    private static File legacyFile(Context context, String subdir, String fileName) {
        // Plain string concatenation, so subdir must start and end with a slash, as both callers
        // pass it.
        return new File(DeviceInfo.getAppDataPath(context) + subdir + fileName);
    }

    private static boolean deleteFile(final File file) {
        // Short-circuits to false for null, a missing file or a failed delete; true only when the
        // file existed and was removed.
        return (file != null) && file.exists() && file.delete();
    }
}
